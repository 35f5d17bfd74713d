// Stand-in for the Tencent QQ connect SDK (tauth), which no registry serves. It does no real work beyond what is written here.
package com.tencent.tauth;

/**
 * Answers a QQ share or sign-in request: done, failed or cancelled.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

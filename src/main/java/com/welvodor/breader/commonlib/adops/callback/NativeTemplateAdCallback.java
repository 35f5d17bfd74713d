package com.welvodor.breader.commonlib.adops.callback;

/**
 * What an AdProvider reports a native template ad attached to a container to; a provider that
 * has no template ads reports the failure at once.
 */
public interface NativeTemplateAdCallback {
    void onAdFailed();
}

package com.welvodor.breader.usercenter.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;

/**
 * The home page's name for the unread message count request (a MessageNumBean): the same request
 * as MessageNumRequest.
 */
public class MessageCountRequest extends MessageNumRequest {

    public MessageCountRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
    }
}

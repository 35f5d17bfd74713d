package com.welvodor.breader.commonlib.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

import billing.PayChannel;

/**
 * Starts a payment (VIP goods or a listen-book speaker pack) through the payment channel the user
 * chose, and tells the callback whether the channel could not be launched, or the payment
 * failed or succeeded.
 */
public class BKPayHelper {

    public static void wechatPayReuqest(Activity activity, String goodsId, boolean isVip, BKPayResultCallback callback) {
        pay(activity, "wechat", goodsId, callback);
    }

    public static void aliPayRequest(Activity activity, String goodsId, boolean isVip, BKPayResultCallback callback) {
        pay(activity, "alipay", goodsId, callback);
    }

    public static void qqPayRequest(Activity activity, String goodsId, boolean isVip, BKPayResultCallback callback) {
        pay(activity, "qqpay", goodsId, callback);
    }

    /** A speaker pack for listening, paid with WeChat; the pack is the goods. */
    public static void listenBookWechatPayReuqest(Activity activity, String resId, String packId, String money,
                                                  String nickname, String device, BKPayResultCallback callback) {
        pay(activity, "wechat", packId, callback);
    }

    private static void pay(Activity activity, String channel, String goodsId, final BKPayResultCallback callback) {
        boolean launched = PayChannel.pay(activity, channel, goodsId, new PayChannel.Listener() {
            @Override
            public void onResult(boolean paid) {
                if (paid) {
                    callback.paySuccess();
                } else {
                    callback.payFailed();
                }
            }
        });
        if (!launched) {
            callback.launchFailed();
        }
    }

    /**
     * Hears a payment's end. It holds its screen weakly: getOuterClass() is null once the screen
     * is gone.
     */
    public abstract static class BKPayResultCallback<T> {
        private final WeakReference<T> outer;

        public BKPayResultCallback(T outer) {
            this.outer = new WeakReference<T>(outer);
        }

        public T getOuterClass() {
            return outer.get();
        }

        /** The payment channel could not be started. */
        public abstract void launchFailed();

        public abstract void payFailed();

        public abstract void paySuccess();
    }
}

// Stand-in for the payment channels (WeChat Pay, Alipay, QQ wallet), which can't be had here: an order is launched, and it answers unpaid unless a test calls answerPaid(true).
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Takes a payment order for one channel and answers, on the main thread, whether it was paid.
 * Nothing is charged: the answer is "unpaid" unless a test's own call set it otherwise.
 */
public final class PayChannel {
    /** Hears the payment's end. */
    public interface Listener {
        void onResult(boolean paid);
    }

    private static volatile boolean paid;

    private PayChannel() {
    }

    /** For tests only: what the next orders answer. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Launches the channel's payment for the order; false when it can't be launched (no live
     * activity or no goods).
     */
    public static boolean pay(Activity activity, String channel, String goodsId, Listener listener) {
        if (activity == null || activity.isFinishing() || goodsId == null || goodsId.isEmpty()) {
            return false;
        }
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(answer));
        return true;
    }
}

// Stand-in for the operators' one-tap phone sign-in service, which can't be had here: it finds no number on the device, so nobody is signed in through it.
package phoneauth;

import android.content.Context;

/**
 * Finds the device's phone number, masked, for a one-tap sign-in.
 */
public final class PhoneAuthService {
    /** Hears the masked number, or null when none was found. */
    public interface Listener {
        void onResult(String maskedNumber);
    }

    private PhoneAuthService() {
    }

    public static void getMaskedNumber(Context context, Listener listener) {
        listener.onResult(null);
    }
}

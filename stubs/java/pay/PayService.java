/*
 * Plain billing stand-in for the payment service the app hands an investment's payment to (no
 * payment SDK is part of the app). It takes no money: every payment answers unpaid (UNPAID, no
 * payment number). Answers arrive on the main thread.
 */
package pay;

import android.os.Handler;
import android.os.Looper;

public class PayService {

    public static final int UNPAID = 0;
    public static final int PAID = 1;

    public interface PayCallback {
        /** status PAID or UNPAID; payNo is the payment number, null when unpaid. */
        void onPayResult(int status, String payNo);
    }

    /** Asks for a payment of the amount (yuan) and reports how it ended. */
    public static void pay(String money, final PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(UNPAID, null);
            }
        });
    }
}

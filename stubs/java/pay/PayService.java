/*
 * Plain billing stand-in for the payment service the app hands an investment's payment to (no
 * payment SDK is part of the app). It takes no money: every payment answers unpaid (UNPAID, no
 * payment number). Only code among the tests may set it to paid (setPaidForTests); then a payment
 * answers PAID with a new payment number. Answers arrive on the main thread.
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

    private static boolean paid;
    private static int count;

    /** For tests only. */
    public static void setPaidForTests(boolean isPaid) {
        paid = isPaid;
    }

    /** Asks for a payment of the amount (yuan) and reports how it ended. */
    public static void pay(String money, final PayCallback callback) {
        final String payNo = paid ? "PAY" + System.currentTimeMillis() + (++count) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(payNo == null ? UNPAID : PAID, payNo);
            }
        });
    }
}

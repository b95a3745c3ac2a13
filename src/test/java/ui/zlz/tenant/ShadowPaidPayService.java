package ui.zlz.tenant;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pay.PayService;

/** Test-only shadow of the billing stand-in: every payment answers PAID with a new payment number. */
@Implements(PayService.class)
public class ShadowPaidPayService {
    private static int count;

    @Implementation
    protected static void pay(String money, final PayService.PayCallback callback) {
        final String payNo = "PAY" + System.currentTimeMillis() + (++count);
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(PayService.PAID, payNo));
    }
}

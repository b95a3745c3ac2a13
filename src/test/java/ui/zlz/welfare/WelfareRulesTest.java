/*
 * Checks the rules behind the welfare jobs, and their failure paths, on the same screens as
 * WelfareJobsTest, reshaping backend state before or between taps. Some tests edit rows in place
 * (sign-in dates, integral values, boon rows). Others stop the server or swap in a fresh one, and
 * one holds the backend state's lock while tapping twice. The helpers carry the repeated setup:
 * signedDaysAgo rewrites the sign-in history, openSign waits for the sign screen to load, receipt
 * builds a filled form for goods 4, and tap sends a real touch.
 */
package ui.zlz.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.zlz.tenant.TenantBrowseTest.dragUp;
import static ui.zlz.welfare.WelfareJobsTest.clickItem;
import static ui.zlz.welfare.WelfareJobsTest.points;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;

/**
 * The rules the welfare jobs rest on: the sign-in streak, one sign-in a day, too few points, the receipt form;
 * and their error paths: failed requests, a second tap, missing values, reloads and a share with no QR card yet.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareRulesTest extends ServerTest {
    /**
     * A user whose balance shows as 60 points, too few for coupon 1 or goods 4.
     */
    private static final String FEW_POINTS = "13900000000";
    /** Replaces the demo user's sign-in days with the days that many days before today. */
    @SuppressWarnings("unchecked")
    private void signedDaysAgo(int... ago) {
        // Edits the stored list in place, so the backend sees the new dates on its next request;
        // ago 0, 1, 3 gives today, yesterday and three days back.
        List<Object> signs = (List<Object>) server.state().userByMobile(TestServer.DEMO).get("signs");
        signs.clear();
        for (int k : ago) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -k);
            signs.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
    }

    private Activity openSign() throws Exception {
        Activity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The sign button's click listener appearing marks the screen as loaded.
        TestServer.waitFor(() -> sign.findViewById(R.id.rl_qd).hasOnClickListeners());
        return sign;
    }

    @Test
    public void streakCountsTheRunOfThisMonthEndingTodayOrYesterday() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        // Only days of this month count, so the expected streak is capped by today's day of the
        // month.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        signedDaysAgo(0, 1, 3);
        Activity sign = openSign();
        // Today and yesterday run unbroken, while three days back lies past a gap, giving a streak
        // of 2. On the 1st it is 1, because yesterday falls in last month.
        assertEquals("连续签到" + Math.min(today, 2) + "天", text(sign, R.id.tv_yqd));
        assertEquals("已签到", text(sign, R.id.tv_ljqd));

        signedDaysAgo(1, 2);
        sign = openSign();
        // Yesterday and the day before give 2, or 1 on the 2nd, and none on the 1st when both fall
        // in last month. Today is unsigned, so the button offers a sign-in.
        assertEquals(today == 1 ? "已签到0天" : "连续签到" + Math.min(today - 1, 2) + "天", text(sign, R.id.tv_yqd));
        assertEquals("立即签到", text(sign, R.id.tv_ljqd));
    }

    @Test
    public void secondSignInOnADayIsRefused() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity first = openSign();
        // Both screens load before either one signs, so the stale screen still offers a sign-in
        // when tapped.
        Activity stale = openSign();
        first.findViewById(R.id.rl_qd).performClick();
        TestServer.waitFor(() -> text(first, R.id.tv_ljqd).equals("已签到"));
        stale.findViewById(R.id.rl_qd).performClick();
        // The pause and the empty wait give the stale request time to finish. The points then show
        // a single payout of 5, and the stale button is unchanged.
        Thread.sleep(500);
        TestServer.waitFor(() -> true);
        assertEquals(1205, points(server, TestServer.DEMO));
        assertEquals("立即签到", text(stale, R.id.tv_ljqd));
    }

    @Test
    public void tooFewPointsGreysTheButtonAndTheServerRefuses() throws Exception {
        TestServer.loginAs(FEW_POINTS);
        Activity center = Robolectric.buildActivity(ExchangeCenterActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // At 60 points coupon 1 is out of reach, so its button can't be tapped.
        TestServer.waitFor(() -> text(center, R.id.tv_kyjf).equals("60"));
        assertFalse(center.findViewById(R.id.tv_xyjf).isClickable());

        // The goods form is sent anyway; the backend refuses it, the form stays open, the points
        // stay at 60 and coupons_log keeps its two rows.
        Activity receipt = receipt("李明", "13800000000", "北京市朝阳区1号");
        receipt.findViewById(R.id.btn_exchange).performClick();
        TestServer.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(receipt.isFinishing());
        assertEquals(60, points(server, FEW_POINTS));
        assertEquals(2, server.state().table("coupons_log").size());
    }

    private Activity receipt(String name, String phone, String address) {
        // Opens the receipt form for one of goods 4, then fills its three fields.
        Activity receipt = Robolectric.buildActivity(ReceiptMsgActivity.class,
                new Intent().putExtra("id", "4").putExtra("number", 1)).setup().get();
        ((EditText) receipt.findViewById(R.id.et_receipt_name)).setText(name);
        ((EditText) receipt.findViewById(R.id.et_receipt_phone)).setText(phone);
        ((EditText) receipt.findViewById(R.id.et_receipt_address)).setText(address);
        return receipt;
    }

    @Test
    public void receiptFormNeedsNameElevenCharPhoneAndAddress() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        // Each case leaves one field wrong: an empty name, a ten-digit phone or an empty address.
        // The toast is read without waiting, so the check happens on the tap itself.
        String[][] cases = {{"", "13800000000", "地址", "请输入收件姓名"}, {"李明", "1380000000", "地址", "请输入手机号码"},
                {"李明", "13800000000", "", "请输入收件地址"}};
        for (String[] c : cases) {
            receipt(c[0], c[1], c[2]).findViewById(R.id.btn_exchange).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    /** A finger tap (down, up), which a disabled or unclickable view ignores. */
    private static void tap(View v) {
        // Unlike performClick, a touch passes through the view's enabled and clickable checks;
        // idling runs the click the view posts on ACTION_UP.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodsWithoutAnIntegralStillShow() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        // An empty integral on goods 4 must not stop the rest of the detail from showing.
        server.state().find("boon", 4).put("integral", "");
        Activity goods = Robolectric.buildActivity(ActualGoodsDetailActivity.class,
                new Intent().putExtra("id", "4")).setup().get();
        TestServer.waitFor(() -> text(goods, R.id.tv_avaiable_jifen).equals("1200"));
        assertEquals("304不锈钢 500ml", text(goods, R.id.tv_goods_model));
    }

    @Test
    public void aCouponWithoutAnIntegralStillShows() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        // The same holds for coupon 3, whose rules text still loads.
        server.state().find("boon", 3).put("integral", "");
        Activity center = Robolectric.buildActivity(ExchangeCenterActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        TestServer.waitFor(() -> text(center, R.id.tv_kyjf).equals("1200"));
        assertEquals("4、兑换后，有效期15天。", text(center, R.id.tv_spcs3));
    }

    @Test
    public void aTapAfterABackgroundReloadOpensTheShownItem() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity list = Robolectric.buildActivity(ExchangeIntegrationActivity.class).setup().get();
        TestServer.waitFor(() -> text(list, R.id.tv_myjf).equals("1200积分"));
        // Removes the first boon row and lowers the points, and then the exchange-success
        // broadcast reloads the list. The 400 shown confirms the reload has finished.
        server.state().table("boon").remove(0);
        server.state().userByMobile(TestServer.DEMO).put("integral", 400);
        list.sendBroadcast(new Intent("actual_goods_exchange_success"));
        TestServer.waitFor(() -> text(list, R.id.tv_myjf).equals("400积分"));
        // Position 1 must still open id "2", as it did in exchangeListShowsMyPointsAndOpensItems
        // before any row was removed.
        clickItem(list.findViewById(R.id.rel_jf), 1);
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aFailedLoadMoreOfHotRentalsAsksForThatPageAgain() throws Exception {
        Activity hot = Robolectric.buildActivity(PopularEventsActivity.class).setup().get();
        ListView lv = hot.findViewById(R.id.lv_dhpop);
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 4);
        // Scrolls to the last of the four rows so the pull asks for the next page.
        lv.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With the server stopped, the load-more request fails and shows the network toast.
        server.stop();
        View refresh = hot.findViewById(R.id.refreshLayout_pop);
        dragUp(refresh);
        TestServer.waitFor(() -> "网络已失效！".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh server replaces the inherited field. Eight copies of a hot goods row, taken
        // without its id, give the list more to load.
        server = TestServer.fresh();
        Map<String, Object> copy = new HashMap<>(server.state().where("goods", "hot", "1").get(0));
        copy.remove("id");
        for (int k = 0; k < 8; k++) {
            server.state().insert("goods", copy);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dragUp(refresh);
        // The retried pull appends rows, so 4 becomes 6.
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 6);
    }

    @Test
    public void aFailedExchangeIsToldAndTheButtonWorksAgain() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity center = Robolectric.buildActivity(ExchangeCenterActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        TestServer.waitFor(() -> text(center, R.id.tv_kyjf).equals("1200"));
        Activity receipt = receipt("李明", "13800000000", "北京市朝阳区1号");
        // With the server down both exchange requests fail, and each button must be usable again
        // afterwards.
        server.stop();
        for (View button : new View[]{center.findViewById(R.id.tv_xyjf), receipt.findViewById(R.id.btn_exchange)}) {
            // Clears the toast so the wait can't pass on the previous button's message.
            ShadowToast.reset();
            button.performClick();
            TestServer.waitFor(() -> "网络已失效！".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(button.isEnabled() && button.isClickable());
        }
    }

    @Test
    public void aSecondTapWhileTheExchangeIsSentDoesNotExchangeAgain() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        server.state().userByMobile(TestServer.DEMO).put("integral", 5000);
        Activity center = Robolectric.buildActivity(ExchangeCenterActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        TestServer.waitFor(() -> text(center, R.id.tv_kyjf).equals("5000"));
        // Holding the state's lock across both taps keeps any backend code that locks the same
        // object from finishing the first exchange before the second tap.
        synchronized (server.state()) {
            tap(center.findViewById(R.id.tv_xyjf));
            tap(center.findViewById(R.id.tv_xyjf));
        }
        TestServer.waitFor(center::isFinishing);
        Activity receipt = receipt("李明", "13800000000", "北京市朝阳区1号");
        synchronized (server.state()) {
            tap(receipt.findViewById(R.id.btn_exchange));
            tap(receipt.findViewById(R.id.btn_exchange));
        }
        TestServer.waitFor(receipt::isFinishing);
        // Waits until no request is running, so a second exchange would already have been charged:
        // 5000 less 300 for the coupon and 800 for the goods leaves 3900.
        TestServer.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals(5000 - 300 - 800, points(server, TestServer.DEMO));
    }

    @Test
    public void wechatShareWithoutTheQrCardDoesNothing() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        ActivityController<TodaysDetailsMissionActivity> c = Robolectric.buildActivity(TodaysDetailsMissionActivity.class,
                new Intent().putExtra("event", "hy").putExtra("type", 3)).create();
        // Lets the requests started during create finish before the server stops; the later
        // lifecycle steps then run without it.
        while (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        server.stop();
        Activity invite = c.start().postCreate(null).resume().visible().get();
        invite.findViewById(R.id.tv_todo).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share choice must still close the popup.
        popup.getContentView().findViewById(R.id.weixinghaoyou).performClick();
        assertFalse(popup.isShowing());
    }
}

package ui.zlz.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static ui.zlz.welfare.WelfareJobsTest.points;
import static ui.zlz.welfare.WelfareJobsTest.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import ui.zlz.R;
import ui.zlz.TestServer;

/** The rules the welfare jobs rest on: the sign-in streak, one sign-in a day, too few points, the receipt form. */
@RunWith(RobolectricTestRunner.class)
public class WelfareRulesTest {
    private static final String FEW_POINTS = "13900000000";
    private BackendServer server;

    @BeforeClass
    public static void up() throws Exception {
        TestServer.pointApp();
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
    }

    /** Replaces the demo user's sign-in days with the days that many days before today. */
    @SuppressWarnings("unchecked")
    private void signedDaysAgo(int... ago) {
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
        TestServer.waitFor(() -> sign.findViewById(R.id.rl_qd).hasOnClickListeners());
        return sign;
    }

    @Test
    public void streakCountsTheRunOfThisMonthEndingTodayOrYesterday() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        signedDaysAgo(0, 1, 3);
        Activity sign = openSign();
        assertEquals("连续签到" + Math.min(today, 2) + "天", text(sign, R.id.tv_yqd));
        assertEquals("已签到", text(sign, R.id.tv_ljqd));

        signedDaysAgo(1, 2);
        sign = openSign();
        assertEquals(today == 1 ? "已签到0天" : "连续签到" + Math.min(today - 1, 2) + "天", text(sign, R.id.tv_yqd));
        assertEquals("立即签到", text(sign, R.id.tv_ljqd));
    }

    @Test
    public void secondSignInOnADayIsRefused() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity first = openSign();
        Activity stale = openSign();
        first.findViewById(R.id.rl_qd).performClick();
        TestServer.waitFor(() -> text(first, R.id.tv_ljqd).equals("已签到"));
        stale.findViewById(R.id.rl_qd).performClick();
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
        TestServer.waitFor(() -> text(center, R.id.tv_kyjf).equals("60"));
        assertFalse(center.findViewById(R.id.tv_xyjf).isClickable());

        Activity receipt = receipt("李明", "13800000000", "北京市朝阳区1号");
        receipt.findViewById(R.id.btn_exchange).performClick();
        TestServer.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(receipt.isFinishing());
        assertEquals(60, points(server, FEW_POINTS));
        assertEquals(2, server.state().table("coupons_log").size());
    }

    private Activity receipt(String name, String phone, String address) {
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
        String[][] cases = {{"", "13800000000", "地址", "请输入收件姓名"}, {"李明", "1380000000", "地址", "请输入手机号码"},
                {"李明", "13800000000", "", "请输入收件地址"}};
        for (String[] c : cases) {
            receipt(c[0], c[1], c[2]).findViewById(R.id.btn_exchange).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }
}

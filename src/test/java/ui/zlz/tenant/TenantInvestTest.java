/*
 * Robolectric tests cover the product page of TenantProductServeActivity: its figures, its checks
 * on the invest amount, the payment through the pay detail fragment to PayResultActivity, and how
 * WebCommonActivity loads each page type. The helpers open a product by recomdId and wait for its
 * minimum figure, type an amount and return the latest toast, and run a payment to capture the
 * intent meant for the result screen. Without a shadow, the pay test expects failure and no new
 * investment row. With ShadowPaidPayService installed, the payment answers PAID, and the test
 * checks the recorded row and the broadcasts.
 */
package ui.zlz.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.activity.account.PayResultActivity;

/** The product page, investing and paying (J15, J19) and the web pages (J20). */
@RunWith(RobolectricTestRunner.class)
public class TenantInvestTest extends ServerTest {
    /**
     * Waits until tv_least is no longer empty, taking that as the sign the detail answer has been
     * shown; callers read the other figures only after this returns.
     */
    private static TenantProductServeActivity product(String id) throws Exception {
        final TenantProductServeActivity a = Robolectric.buildActivity(TenantProductServeActivity.class,
                new Intent().putExtra("recomdId", id).putExtra("title", "项目")).setup().get();
        TestServer.waitFor(() -> text(a, R.id.tv_least).length() > 0);
        return a;
    }

    /**
     * Returns the latest toast even if this click showed none, so a caller could receive an older
     * toast. Where an amount should pass, the tests check for the fragment instead of the return
     * value.
     */
    private static String invest(TenantProductServeActivity a, String money) {
        ((TextView) a.findViewById(R.id.et_je)).setText(money);
        a.findViewById(R.id.iv_ljtz_btn).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Product 1 opened as a guest: the figures, the login dialog on invest, the three links and
     * their extras, and product 2, whose invest button reads "已租满".
     */
    @Test
    public void productPageShowsTheFiguresAndLinksAndAsksAGuestToLogIn() throws Exception {
        TenantProductServeActivity a = product("1");
        assertEquals("朝阳精装公寓", text(a, R.id.tv_name_td));
        assertEquals("8 + 2%", text(a, R.id.tv_rate_detail));
        assertEquals("12个月", text(a, R.id.tv_term));
        assertEquals("320000元", text(a, R.id.tv_tzze));
        assertEquals("1000元", text(a, R.id.tv_least));
        a.findViewById(R.id.iv_ljtz_btn).performClick();
        assertEquals(a.getString(R.string.login_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)).getText().toString());
        a.findViewById(R.id.tv_media).performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("goods_id"));
        a.findViewById(R.id.tv_agreement).performClick();
        assertEquals("4", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
        a.findViewById(R.id.tv_more_info).performClick();
        assertEquals(TenantMoreInformationActivity.class.getName(), next(a));
        assertEquals("已租满", text(product("2"), R.id.iv_ljtz_btn));
    }

    /**
     * The first failing check sets the toast. With the agreement unticked even 20000 is refused.
     * After ticking, the checks are: empty amount, above what is left, below the minimum, and not
     * a multiple of 1000 (12500 % 1000 = 500). Only 12000 passes and adds payDetailFragment.
     */
    @Test
    public void investAmountIsCheckedBeforePaying() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        TenantProductServeActivity a = product("5");
        assertEquals("请阅读风险提示书和来租合同，并确认", invest(a, "20000"));
        a.findViewById(R.id.checkbox).performClick();
        assertEquals("请输入投资金额", invest(a, ""));
        assertEquals("输入金额不能大于剩余可投资金额", invest(a, "2000000"));
        assertEquals("投资金额不能少于最低投资金额", invest(a, "5000"));
        assertEquals("投资的金额需是1000的整数倍", invest(a, "12500"));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("payDetailFragment"));
        invest(a, "12000");
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("payDetailFragment") != null);

        // Less left than the minimum: the minimum no longer applies.
        server.state().find("goods", "5").put("surplus_money", 3000);
        // Reopening reloads product 5 with 3000 left. The hint no longer names a minimum, and 3000
        // is accepted even though 5000 failed the minimum check above.
        a = product("5");
        a.findViewById(R.id.checkbox).performClick();
        assertEquals("最低", "请输入投资金额", ((TextView) a.findViewById(R.id.et_je)).getHint().toString());
        invest(a, "3000");
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("payDetailFragment") != null);
    }

    /**
     * Ticks the agreement and invests 3000, so it needs a product whose minimum allows that
     * amount; product 1's minimum is 1000. It waits for the fragment's term to read "12个月" before
     * it checks the amount and presses pay.
     */
    private static Intent pay(TenantProductServeActivity a) throws Exception {
        a.findViewById(R.id.checkbox).performClick();
        invest(a, "3000");
        final TextView day = a.getSupportFragmentManager().findFragmentByTag("payDetailFragment").getView()
                .findViewById(R.id.tv_pay_day);
        TestServer.waitFor(() -> day.getText().toString().equals("12个月"));
        // tv_pay_money and bt_pay are reached through the grandparent of tv_pay_day, inside the
        // fragment's view.
        assertEquals("3000元", ((TextView) ((View) day.getParent().getParent()).findViewById(R.id.tv_pay_money)).getText().toString());
        ((View) day.getParent().getParent()).findViewById(R.id.bt_pay).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still returns it.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Without a shadow the result screen shows "支付失败", and the investments table keeps the size it
     * had before.
     */
    @Test
    public void unpaidPaymentShowsFailureAndRecordsNothing() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        int before = server.state().table("investments").size();
        Intent result = pay(product("1"));
        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals("支付失败", text(r, R.id.tv_pay_result));
        assertEquals(before, server.state().table("investments").size());
    }

    /**
     * The shadow takes the place of PayService.pay; instrumentedPackages makes Robolectric
     * instrument the pay package so the shadow can apply.
     */
    @Test
    @Config(shadows = ShadowPaidPayService.class, instrumentedPackages = "pay")
    public void paidPaymentRecordsTheInvestmentAndShowsSuccess() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        final TenantProductServeActivity a = product("1");
        Intent result = pay(a);
        // The result intent carries id 1 and the order number sn, which must match order_no in the
        // newest investment row, with pay_no starting with the shadow's "PAY". The product total
        // then falls from 320000元 to 317000元, the 3000 just invested, and the first broadcast asks
        // the product screen to refresh.
        assertEquals(1, result.getIntExtra("id", 0));
        List<Map<String, Object>> rows = server.state().table("investments");
        Map<String, Object> row = rows.get(rows.size() - 1);
        assertEquals(result.getStringExtra("sn"), row.get("order_no"));
        assertTrue(String.valueOf(row.get("pay_no")).startsWith("PAY"));
        TestServer.waitFor(() -> text(a, R.id.tv_tzze).equals("317000元"));
        assertEquals("jump_refresh_tenant_product",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // The result screen shows the amount with two decimals. Pressing bt_sure sends
        // "pay_success_refresh_account" as the latest broadcast and finishes the activity.
        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals("支付成功", text(r, R.id.tv_pay_result));
        assertEquals("3000.00元", text(r, R.id.tv_pay_money));
        r.findViewById(R.id.bt_sure).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("pay_success_refresh_account", sent.get(sent.size() - 1).getAction());
        assertTrue(r.isFinishing());
    }

    @Test
    public void successWithoutAPayTimeStillShowsTheResult() {
        // Only id, sn and total_price are passed, with no pay time extra, and the screen must
        // still build and show the amount.
        Intent result = new Intent().putExtra("id", 1).putExtra("sn", "TZ1").putExtra("total_price", "3000.00");
        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals("3000.00元", text(r, R.id.tv_pay_money));
    }

    /**
     * Returns the URL the WebView loaded, or else the HTML passed to loadDataWithBaseURL,
     * whichever the page type used.
     */
    private static String page(String type, String id, String content) throws Exception {
        WebCommonActivity a = Robolectric.buildActivity(WebCommonActivity.class, new Intent().putExtra("type", type)
                .putExtra("id", id).putExtra("content", content).putExtra("url", "https://news.example/zlz/1")
                .putExtra("title", "标题")).setup().get();
        final ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.wb_common));
        TestServer.waitFor(() -> web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null);
        return web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : web.getLastLoadDataWithBaseURL().data;
    }

    /**
     * Type 0 loads the url extra unchanged. Types 1 to 5 and 8 return data containing their
     * headings, and 5 and 8 also take an id. Type 6 shows the content extra, and type 7 wraps it
     * in styling that includes max-width:100%.
     */
    @Test
    public void webPagesLoadEachTypeFromItsSource() throws Exception {
        assertEquals("https://news.example/zlz/1", page("0", null, null));
        assertTrue(page("1", null, null).contains("用户使用协议"));
        assertTrue(page("2", null, null).contains("注册协议"));
        assertTrue(page("3", null, null).contains("隐私政策"));
        assertTrue(page("4", null, null).contains("风险提示书"));
        assertTrue(page("5", "2", null).contains("邀请有礼"));
        assertTrue(page("6", null, "<p>六</p>").contains("六"));
        assertTrue(page("7", null, "<img src='a.png'>").contains("max-width:100%"));
        assertTrue(page("8", "1", null).contains("什么是租权投资"));
    }
}

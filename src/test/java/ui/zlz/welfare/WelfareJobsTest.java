/*
 * Opens each welfare screen with Robolectric against the test backend, taps through it, and checks
 * both the views and the backend's state: each user's points, the coupons and coupons_log tables,
 * and the intents and broadcasts sent. On a fresh backend the demo user's points show as 1200. The
 * expected totals are 1200 plus or minus what sign-in, sharing and exchanges pay or cost. points
 * and clickItem are package-level helpers that WelfareRulesTest also imports. Most tests log in
 * first, because some taps act differently without a logged-in user.
 */
package ui.zlz.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.MainActivity;
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.bean.DhRecordBean;
import ui.zlz.bean.JfBean;
import ui.zlz.constant.SysCode;
import ui.zlz.tenant.TenantBrowseTest;
import ui.zlz.tenant.TenantProductServeActivity;
import ui.zlz.utils.SharedPrefUtil;

/** J8, J38 (newcomer class), J39-J46 and the hot articles, each through its screens against the backend. */
@RunWith(RobolectricTestRunner.class)
public class WelfareJobsTest extends ServerTest {
    /**
     * Reads a user's integral by mobile; going through String.valueOf accepts a number or a string
     * as stored.
     */
    static long points(BackendServer server, String mobile) {
        return Long.parseLong(String.valueOf(server.state().userByMobile(mobile).get("integral")));
    }

    static void clickItem(final RecyclerView rv, int position) throws Exception {
        // Waits for the adapter to fill, then idles the main looper so the rows get laid out;
        // without a layout, findViewHolderForAdapterPosition finds no holder and the click fails.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void welfareHomeShowsConfigAndOpensEntries() throws Exception {
        // MainActivity is opened with extra id 3. The point figures arrive from the backend, so
        // the test waits for the first of them before reading the rest.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", 3)).setup().get();
        TestServer.waitFor(() -> text(main, R.id.tv_sign_point).equals("100积分"));
        assertEquals("50积分", text(main, R.id.tv_invite_point));
        assertEquals("该笔投资额的1%积分", text(main, R.id.tv_investment_point));
        // Loading the page also stores the sign-in and share point values in preferences.
        assertEquals("20", SharedPrefUtil.getString(main, "s_jf", ""));
        assertEquals("10", SharedPrefUtil.getString(main, "share_jf", ""));

        // Tapped before any login, the sign-in icon raises a dialog.
        main.findViewById(R.id.iv_qd).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.rl_xrxkt).performClick();
        assertEquals(NewerClassActivity.class.getName(), next(main));

        TestServer.loginAs(TestServer.DEMO);
        RecyclerView strip = main.findViewById(R.id.recylview);
        // Item 2 of the strip is goods 4 and opens the goods detail with its id; item 0 opens the
        // coupon exchange screen.
        clickItem(strip, 2);
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(ActualGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("4", goods.getStringExtra("id"));
        clickItem(strip, 0);
        assertEquals(ExchangeCenterActivity.class.getName(), next(main));
        main.findViewById(R.id.rl_rmnr).performClick();
        assertEquals(TopExclusiveContentActivity.class.getName(), next(main));
    }

    @Test
    public void exchangeItemsStayOpenableWhenAReloadBringsNone() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", 3)).setup().get();
        RecyclerView strip = main.findViewById(R.id.recylview);
        // The strip first fills with three items; clearing the boon table makes the next reload
        // return none.
        TestServer.waitFor(() -> strip.getAdapter().getItemCount() == 3);
        server.state().table("boon").clear();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Paging to item 0 and back to item 2 reloads the page against the emptied table.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        TenantBrowseTest.settle();
        TestServer.loginAs(TestServer.DEMO);
        // The item shown before the reload must still open the exchange screen.
        clickItem(strip, 0);
        assertEquals(ExchangeCenterActivity.class.getName(), next(main));
    }

    @Test
    public void signInRecordsTodayAndPaysPoints() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The streak text and button state come from the backend, so the test waits for them.
        TestServer.waitFor(() -> text(sign, R.id.tv_yqd).startsWith("连续签到"));
        assertEquals("立即签到", text(sign, R.id.tv_ljqd));

        sign.findViewById(R.id.rl_qd).performClick();
        TestServer.waitFor(() -> text(sign, R.id.tv_ljqd).equals("已签到"));
        // One sign-in adds 5 points: 1200 becomes 1205.
        assertEquals(1205, points(server, TestServer.DEMO));
        // A second tap on the same day is refused with a toast.
        sign.findViewById(R.id.rl_qd).performClick();
        assertEquals("今天已经签到过了，明天再来！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missionCenterShowsServerStatesAndOpensDetails() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity mission = Robolectric.buildActivity(MissionCenterActivity.class).setup().get();
        // Task states come from the backend: t1 and t3 are done, d7 is still open.
        TestServer.waitFor(() -> text(mission, R.id.tv_t3).equals("已完成"));
        assertEquals("已完成", text(mission, R.id.tv_t1));
        assertEquals("待完成", text(mission, R.id.tv_d7));

        mission.findViewById(R.id.rl_d7).performClick();
        Intent detail = shadowOf(mission).getNextStartedActivity();
        // The detail screen receives event "7" and sign "3", and its status line shows them as a
        // three-day streak.
        assertEquals("7", detail.getStringExtra("event"));
        assertEquals("3", detail.getStringExtra("sign"));
        Activity rules = Robolectric.buildActivity(TodaysDetailsMissionActivity.class, detail).setup().get();
        assertEquals("连续签到3天", text(rules, R.id.tv_status));
        rules.findViewById(R.id.tv_todo).performClick();
        assertEquals(SignActivity.class.getName(), next(rules));

        // The invest task (event "tz", type 2) closes its screen. The first broadcast of this test
        // is the jump to the main screen's fragment at index 1.
        Activity invest = Robolectric.buildActivity(TodaysDetailsMissionActivity.class,
                new Intent().putExtra("event", "tz").putExtra("type", 2)).setup().get();
        invest.findViewById(R.id.tv_todo).performClick();
        assertTrue(invest.isFinishing());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("jump_main_tenant_fragment", sent.getAction());
        assertEquals(1, sent.getIntExtra("index", 0));
    }

    @Test
    public void inviteSharesTheQrCardAndQqSharePaysOncePerDay() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        // The card file is deleted first, so a non-empty file later proves this screen wrote it.
        final File card = new File(SysCode.imgePath, "share.jpg");
        card.delete();
        Activity invite = Robolectric.buildActivity(TodaysDetailsMissionActivity.class,
                new Intent().putExtra("event", "hy").putExtra("type", 3).putExtra("invite", 2)).setup().get();
        // The count in the status line comes from the "invite" extra.
        assertEquals("累计邀请好友2次", text(invite, R.id.tv_status));
        TestServer.waitFor(() -> card.length() > 0);

        // Runs through three share targets. qqhaoyou's popup is opened from the image and the
        // others from the button. Each choice must close its popup, and idling runs whatever the
        // choice posted.
        for (int id : new int[]{R.id.weixinghaoyou, R.id.qqhaoyou, R.id.qqkongjian}) {
            invite.findViewById(id == R.id.qqhaoyou ? R.id.iv_img : R.id.tv_todo).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(id).performClick();
            assertFalse(popup.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The three shares raise the points only once, by 10 to 1210; the 300 ms pause then checks
        // that no later payout arrives.
        TestServer.waitFor(() -> points(server, TestServer.DEMO) == 1210);
        Thread.sleep(300);
        assertEquals(1210, points(server, TestServer.DEMO));
    }

    @Test
    public void exchangeListShowsMyPointsAndOpensItems() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity list = Robolectric.buildActivity(ExchangeIntegrationActivity.class).setup().get();
        // The list shows the user's 1200 points beside five exchange items.
        TestServer.waitFor(() -> text(list, R.id.tv_myjf).equals("1200积分"));
        RecyclerView grid = list.findViewById(R.id.rel_jf);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Item 1 is coupon 2 and opens the exchange screen with that id.
        clickItem(grid, 1);
        Intent coupon = shadowOf(list).getNextStartedActivity();
        assertEquals(ExchangeCenterActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("2", coupon.getStringExtra("id"));
        list.findViewById(R.id.rl_jl).performClick();
        assertEquals(ExchangeRecordActivity.class.getName(), next(list));
        list.findViewById(R.id.ll_do_task).performClick();
        assertEquals(MissionCenterActivity.class.getName(), next(list));
    }

    @Test
    public void goodsWithoutABannerStayInTheList() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity list = Robolectric.buildActivity(ExchangeIntegrationActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rel_jf);
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        // The goods as a reply without a banner parses (the server replacement always sends one).
        List<JfBean.DataBeanX.DataBean> items = ReflectionHelpers.getField(list, "list");
        // Item 3 loses its banner in the activity's own list before being rebound.
        items.get(3).setBanner(null);
        grid.getAdapter().notifyItemChanged(3);
        // measure and layout apply the pending change at once, so row 3 is rebound with the null
        // banner without running the looper.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        TextView name = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_ei_limit);
        assertEquals("来租定制保温杯", name.getText().toString());
    }

    @Test
    public void redeemingACouponSpendsPointsAndListsTheCoupon() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity center = Robolectric.buildActivity(ExchangeCenterActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        // Coupon 3 loads with the user's 1200 points and no usage limit.
        TestServer.waitFor(() -> text(center, R.id.tv_kyjf).equals("1200"));
        assertEquals("无限制", text(center, R.id.tv_syxz));
        // Redeeming closes the screen and costs 300 points: 1200 becomes 900.
        center.findViewById(R.id.tv_xyjf).performClick();
        TestServer.waitFor(center::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(900, points(server, TestServer.DEMO));
        // The new coupon is row 3 of the coupons table and belongs to user 1.
        Map<String, Object> mine = server.state().table("coupons").get(3);
        assertEquals("1%加息券", mine.get("name"));
        assertEquals(1L, Long.parseLong(String.valueOf(mine.get("user_id"))));

        Activity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        ListView lv = records.findViewById(R.id.lv_dhrecord);
        // The record list grows from the two rows seen in exchangeRecordsShowCouponsAndGoods to
        // three.
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 3);
    }

    @Test
    public void redeemingGoodsTakesTheAddress() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity goods = Robolectric.buildActivity(ActualGoodsDetailActivity.class,
                new Intent().putExtra("id", "4")).setup().get();
        TestServer.waitFor(() -> text(goods, R.id.tv_avaiable_jifen).equals("1200"));
        // Raising the count to 2 shows 1600, or 800 each, which is more than the 1200 points, so
        // the button can't be tapped. Back at 1, it can.
        goods.findViewById(R.id.tv_adds).performClick();
        assertEquals("1600积分兑换", text(goods, R.id.tv_exchange));
        assertFalse(goods.findViewById(R.id.tv_exchange).isClickable());
        goods.findViewById(R.id.tv_minus).performClick();
        assertTrue(goods.findViewById(R.id.tv_exchange).isClickable());
        goods.findViewById(R.id.tv_exchange).performClick();
        Intent form = shadowOf(goods).getNextStartedActivity();
        // The chosen count travels to the receipt form.
        assertEquals(1, form.getIntExtra("number", 0));

        Activity receipt = Robolectric.buildActivity(ReceiptMsgActivity.class, form).setup().get();
        ((EditText) receipt.findViewById(R.id.et_receipt_name)).setText("李明");
        ((EditText) receipt.findViewById(R.id.et_receipt_phone)).setText("13800000000");
        ((EditText) receipt.findViewById(R.id.et_receipt_address)).setText("北京市朝阳区1号");
        // A successful exchange closes both the form and the goods screen and costs 800, so 1200
        // becomes 400. The address lands in row 2 of coupons_log.
        receipt.findViewById(R.id.btn_exchange).performClick();
        TestServer.waitFor(receipt::isFinishing);
        assertTrue(goods.isFinishing());
        assertEquals(400, points(server, TestServer.DEMO));
        assertEquals("北京市朝阳区1号", server.state().table("coupons_log").get(2).get("addr"));
    }

    @Test
    public void exchangeRecordsShowCouponsAndGoods() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        Activity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        ListView lv = records.findViewById(R.id.lv_dhrecord);
        // A fresh backend holds two records, and row 0 is the goods.
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("来租定制保温杯", ((DhRecordBean.DataBeanX.DataBean) lv.getAdapter().getItem(0)).getName());
    }

    @Test
    public void popularRentalsListAndOpenAfterLogin() throws Exception {
        Activity hot = Robolectric.buildActivity(PopularEventsActivity.class).setup().get();
        ListView lv = hot.findViewById(R.id.lv_dhpop);
        TestServer.waitFor(() -> lv.getAdapter().getCount() > 0);
        // Without a login, tapping a row shows a dialog and starts no screen.
        lv.performItemClick(null, 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(hot).getNextStartedActivity());

        TestServer.loginAs(TestServer.DEMO);
        lv.performItemClick(null, 0, 0);
        // After login the same row opens the product screen with a recomdId.
        Intent product = shadowOf(hot).getNextStartedActivity();
        assertEquals(TenantProductServeActivity.class.getName(), product.getComponent().getClassName());
        assertNotNull(product.getStringExtra("recomdId"));
    }

    @Test
    public void newcomerClassAndHotArticles() throws Exception {
        Activity newer = Robolectric.buildActivity(NewerClassActivity.class).setup().get();
        assertEquals("新手入门小课堂", text(newer, R.id.tv_title));

        TestServer.loginAs(TestServer.DEMO);
        Activity hot = Robolectric.buildActivity(TopExclusiveContentActivity.class).setup().get();
        ListView lv = hot.findViewById(R.id.lv_hot);
        // Row 1 of the three hot articles opens as type "8" with id "2".
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 3);
        lv.performItemClick(null, 1, 1);
        Intent article = shadowOf(hot).getNextStartedActivity();
        assertEquals("8", article.getStringExtra("type"));
        assertEquals("2", article.getStringExtra("id"));
        Activity web = Robolectric.buildActivity(WebCommonActivity.class, article).setup().get();
        WebView page = web.findViewById(R.id.wb_common);
        // The article is fetched and then loaded as HTML data, so the test waits for that load
        // before checking its text.
        TestServer.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("积分怎么用"));
    }
}

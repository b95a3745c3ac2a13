/*
 * Robolectric tests, all run as the logged-in demo user, cover the lease tab of the tenant page,
 * the detail screens for an active and a surrendered investment, the more-info screen, and
 * IncomeActivity leading to InvesActivity. Each detail screen is opened with the extras a list
 * click would pass (status, leaseId, goods_order_no), and the test waits on TestServer until the
 * figures appear. Some tests hold the server state's monitor so that a click or the first frame
 * happens before any answer. One test edits goods row 1 and sends "jump_refresh_tenant_product" to
 * make the open screen load again.
 */
package ui.zlz.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.MainActivity;
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.home.IncomeActivity;

/** J13 leases by state, J15/J16 an active investment, J17 a surrendered one, J18 InvesActivity. */
@RunWith(RobolectricTestRunner.class)
public class TenantLeaseTest extends ServerTest {
    /**
     * Runs before every test in the class, so each screen loads with the demo user's data.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
    }

    /**
     * The lease tab first lists two rows. Clicking rlytz shows one, which opens TuiZDetailActivity
     * with status "2". Clicking rl_zzz shows two again, and row 0 opens TzDetialActivity with
     * order number "ZL2024001".
     */
    @Test
    public void leasesListTheirThreeStatesAndShowAnOrdersPlan() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View page = TenantBrowseTest.tenant(c).getView();
        ((TabLayout) page.findViewById(R.id.tl_tenant)).getTabAt(2).select();
        final ListView lv = page.findViewById(R.id.lv_lease);
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 2);
        page.findViewById(R.id.rlytz).performClick();
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        Intent back = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TuiZDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("2", back.getStringExtra("status"));
        page.findViewById(R.id.rl_zzz).performClick();
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 2);
        shadowOf(lv).performItemClick(0);
        Intent detail = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TzDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ZL2024001", detail.getStringExtra("goods_order_no"));

        // getView builds a fresh row outside the list; that is enough to reach its button's
        // listener. The plan then arrives in a dialog with two rows.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_show_deail).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog plans = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ListView) plans.findViewById(R.id.lv_plans)).getAdapter().getCount());
    }

    @Test
    public void activeInvestmentShowsFiguresInvestorAndInvestsMore() throws Exception {
        TzDetialActivity a = Robolectric.buildActivity(TzDetialActivity.class, new Intent().putExtra("status", "1")
                .putExtra("leaseId", "1").putExtra("goods_order_no", "ZL2024001")).setup().get();
        final ListView plan = a.findViewById(R.id.lv_plan);
        // The wait covers both the plan rows and the masked mobile number, which can arrive
        // separately.
        TestServer.waitFor(() -> plan.getAdapter().getCount() == 2 && text(a, R.id.tv_mobile).length() > 0);
        assertEquals("朝阳精装公寓 ZL2024001  (项目期限12个月)", text(a, R.id.tv_name_td));
        assertEquals("8 + 2%", text(a, R.id.tv_rate_detail));
        assertEquals("手机号： 138******0000", text(a, R.id.tv_mobile));
        assertEquals("最低1000元起投", ((TextView) a.findViewById(R.id.et_je)).getHint().toString());
        // Once the detail has arrived, tv_jxtz shows the bottom bar. A 3000 amount with the
        // agreement ticked then reaches payDetailFragment.
        a.findViewById(R.id.tv_jxtz).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.diBu).getVisibility());
        ((TextView) a.findViewById(R.id.et_je)).setText("3000");
        a.findViewById(R.id.checkbox).performClick();
        a.findViewById(R.id.iv_ljtz_btn).performClick();
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("payDetailFragment"));

        // The more-info intent is passed on to build MoreInfoActivity, which shows five
        // applications and one successful surrender.
        a.findViewById(R.id.tv_more_info).performClick();
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> text(more, R.id.tv_lzjb).equals("申请来租5笔"));
        assertEquals("成功退租1笔", text(more, R.id.tv_cglz));

        // An order with status "3" shows "已到期" on the continue button instead of offering more
        // investment.
        TzDetialActivity matured = Robolectric.buildActivity(TzDetialActivity.class, new Intent().putExtra("status", "3")
                .putExtra("leaseId", "7").putExtra("goods_order_no", "ZL2024005")).setup().get();
        TestServer.waitFor(() -> text(matured, R.id.tv_jxtz).equals("已到期"));
    }

    /**
     * While the monitor is held the detail answer cannot arrive, so the click and its check both
     * run before any data. diBu must stay GONE.
     */
    @Test
    public void continueInvestingBeforeTheDetailArrivesKeepsTheScreen() throws Exception {
        synchronized (server.state()) {
            TzDetialActivity a = Robolectric.buildActivity(TzDetialActivity.class, new Intent().putExtra("status", "1")
                    .putExtra("leaseId", "1").putExtra("goods_order_no", "ZL2024001")).setup().get();
            a.findViewById(R.id.tv_jxtz).performClick();
            assertEquals(View.GONE, a.findViewById(R.id.diBu).getVisibility());
        }
    }

    @Test
    public void planRowsShowTheirFiguresAgainWhenTheTermIsInMonths() throws Exception {
        // A term of 30 in day hides rl_00 in the laid-out plan rows; getChildCount and getChildAt
        // read the views on screen, not the adapter.
        server.state().find("goods", 1).put("day", "30");
        TzDetialActivity a = Robolectric.buildActivity(TzDetialActivity.class, new Intent().putExtra("status", "1")
                .putExtra("leaseId", "1").putExtra("goods_order_no", "ZL2024001")).setup().get();
        final ListView plan = a.findViewById(R.id.lv_plan);
        TestServer.waitFor(() -> plan.getChildCount() == 2);
        assertEquals(View.GONE, plan.getChildAt(0).findViewById(R.id.rl_00).getVisibility());
        // Setting day back to 0 and sending the refresh broadcast makes the screen fetch again;
        // settle waits for that answer and runs it, after which rl_00 is visible.
        server.state().find("goods", 1).put("day", "0");
        a.sendBroadcast(new Intent("jump_refresh_tenant_product"));
        TenantBrowseTest.settle();
        assertEquals(View.VISIBLE, plan.getChildAt(0).findViewById(R.id.rl_00).getVisibility());
    }

    @Test
    public void surrenderedInvestmentShowsRecordPlanAndQuestions() throws Exception {
        TuiZDetailActivity a;
        // Holding the server back until the first frame has built the tabs, as a device would.
        synchronized (server.state()) {
            a = Robolectric.buildActivity(TuiZDetailActivity.class, new Intent().putExtra("status", "2")
                    .putExtra("leaseId", "2").putExtra("goods_order_no", "ZL2024002")).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // This wait runs only after the monitor is released, since no answer can come while it is
        // held.
        TestServer.waitFor(() -> text(a, R.id.tv_tzr).equals("李明") && text(a, R.id.tv_jxtz).equals("已退租"));
        assertEquals("ZL2024002", text(a, R.id.tv_xmbh));
        TabLayout tabs = a.findViewById(R.id.tl_abt1);
        assertEquals("常见问题", tabs.getTabAt(2).getText().toString());
        // The questions tab's list has content. Tab 1 shows a one-row plan, and tv_fwxy opens the
        // web page with type "1".
        assertTrue(((ExpandableListView) a.findViewById(R.id.expandable_list)).getExpandableListAdapter().getGroupCount() > 0);
        tabs.getTabAt(1).select();
        final ListView plan = a.findViewById(R.id.lv_plan);
        TestServer.waitFor(() -> plan.getAdapter().getCount() == 1);
        a.findViewById(R.id.tv_fwxy).performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void incomeShowsTheProductAndMyInvestmentsWhichOpenInvesActivity() throws Exception {
        // With rankid "1" and is_user_tz "1", ll_user_tz fills with two investments. tv_inves
        // passes leaseId "1" to InvesActivity.
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class,
                new Intent().putExtra("rankid", "1").putExtra("is_user_tz", "1")).setup().get();
        final android.view.ViewGroup mine = a.findViewById(R.id.ll_user_tz);
        TestServer.waitFor(() -> mine.getChildCount() == 2);
        assertEquals("朝阳精装公寓", text(a, R.id.tv_name_td));
        assertEquals("12个月", text(a, R.id.tv_term));
        a.findViewById(R.id.tv_inves).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("leaseId"));

        InvesActivity inves = Robolectric.buildActivity(InvesActivity.class, intent).setup().get();
        final ListView plan = inves.findViewById(R.id.lv_tzplan);
        // The wait also needs the adapter to be set before its count is read. The plan has 24 rows
        // and the invested total is "15000.00元".
        TestServer.waitFor(() -> text(inves, R.id.tv_hbl).equals("8+ 2%") && plan.getAdapter() != null);
        assertEquals(24, plan.getAdapter().getCount());
        assertEquals("15000.00元", text(inves, R.id.tv_tzje));
        inves.findViewById(R.id.rl_cjwt).performClick();
        assertEquals(View.VISIBLE, inves.findViewById(R.id.tv_content_qus).getVisibility());
        inves.findViewById(R.id.tv_fwxy).performClick();
        assertEquals(WebCommonActivity.class.getName(), next(inves));

        // With rankid "2" and no is_user_tz extra, the status reads "已租满" and ll_mine stays
        // hidden.
        IncomeActivity other = Robolectric.buildActivity(IncomeActivity.class,
                new Intent().putExtra("rankid", "2")).setup().get();
        TestServer.waitFor(() -> text(other, R.id.tv_status).equals("已租满"));
        assertEquals(View.GONE, other.findViewById(R.id.ll_mine).getVisibility());
    }
}

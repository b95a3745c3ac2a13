/*
 * Robolectric tests for the wallet and ledger screens: balance and income, the coupon list with
 * paging, the points log, the funds record with its income and expense tabs and date filter, the
 * investment detail, invitations and the unfreeze-rules dialog. Each test logs in as the demo user
 * and waits through TestServer.waitFor for server data. The helpers rows and row wait for an exact
 * list size and build one row's view for reading. Some tests copy existing rows in server.state()
 * first, so a second page exists.
 */
package ui.zlz.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.account.FundsRecordActivity;
import ui.zlz.activity.account.JdActivity;
import ui.zlz.activity.account.LeassDetailActivity;
import ui.zlz.activity.account.MyInvitationActivity;
import ui.zlz.activity.account.MyOrdersActivity;
import ui.zlz.activity.account.MyVoucherPackageActivity;
import ui.zlz.activity.account.MyZuBaoActivity;
import ui.zlz.activity.account.RewardStatementActivity;
import ui.zlz.tenant.TenantBrowseTest;
import ui.zlz.utils.SharedPrefUtil;

/** J31 租来宝, J32 coupons, J33 points log, J34 funds record with its date filter, J35 its detail, J37 invitations. */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest extends ServerTest {
    /**
     * The application context, used to write the points preference.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.loginAs(TestServer.DEMO);
    }

    /**
     * Reads the text of a TextView found under the given view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list holds exactly count rows, and returns the list for further checks.
     */
    private static ListView rows(View root, int id, final int count) throws Exception {
        final ListView lv = (ListView) root.findViewById(id);
        TestServer.waitFor(() -> lv.getAdapter().getCount() == count);
        return lv;
    }

    /**
     * Builds a fresh view for one position with no recycled view, so its texts can be read without
     * laying out the list.
     */
    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void zuBaoShowsBalanceAndIncome() throws Exception {
        final MyZuBaoActivity a = Robolectric.buildActivity(MyZuBaoActivity.class).setup().get();
        // Both amounts are shown with two decimal places.
        TestServer.waitFor(() -> "5000.00".equals(text(a.getWindow().getDecorView(), R.id.tv_balance)));
        assertEquals("36.50", text(a.getWindow().getDecorView(), R.id.tv_all_income));
    }

    @Test
    public void couponsShowTheirKindLimitAndDays() throws Exception {
        MyVoucherPackageActivity a = Robolectric.buildActivity(MyVoucherPackageActivity.class).setup().get();
        ListView lv = rows(a.getWindow().getDecorView(), R.id.lv_qb, 3);
        View voucher = row(lv, 0);
        // Amount and coupon kind share one text, separated by a line break. A voucher shows its
        // spending threshold, while row 1's rate coupon has no limit.
        assertEquals("20元\n代金券", text(voucher, R.id.coupon_money));
        assertEquals("满1000可使用", text(voucher, R.id.coupon_limit));
        assertEquals("有效期：30天", text(voucher, R.id.coupon_day));
        View rate = row(lv, 1);
        assertEquals("1%\n加息券", text(rate, R.id.coupon_money));
        assertEquals("无使用限制", text(rate, R.id.coupon_limit));

        a.findViewById(R.id.rl_yqhy).performClick();
        assertEquals(MyInvitationActivity.class.getName(), next(a));
    }

    @Test
    public void couponLoadMoreAppendsTheNextPage() throws Exception {
        // Ten copies of coupon 3 without ids give 13 coupons in all. The first page shows 10, and
        // the second page adds the remaining 3.
        for (int k = 0; k < 10; k++) {
            Map<String, Object> copy = new HashMap<>(server.state().find("coupons", 3));
            copy.remove("id");
            server.state().insert("coupons", copy);
        }
        MyVoucherPackageActivity a = Robolectric.buildActivity(MyVoucherPackageActivity.class).setup().get();
        rows(a.getWindow().getDecorView(), R.id.lv_qb, 10);
        SmartRefreshLayout layout = a.findViewById(R.id.re_vou);
        // Calls the layout's load-more listener, read from its private field, directly instead of
        // scrolling.
        ReflectionHelpers.<OnLoadmoreListener>getField(layout, "loadmoreListener").onLoadmore(layout);
        rows(a.getWindow().getDecorView(), R.id.lv_qb, 13);
    }

    @Test
    public void pointsLogListsTheLedger() throws Exception {
        // The header's points come from this preference, with the points unit added.
        SharedPrefUtil.saveString(app, "jf", "1200");
        MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        assertEquals("1200积分", text(a.getWindow().getDecorView(), R.id.tv_jf));
        ListView lv = rows(a.getWindow().getDecorView(), R.id.lv_order, 4);
        assertEquals("兑换20元代金券", text(row(lv, 0), R.id.tv_yt));
        // Spending in the points log is shown with a minus sign.
        assertEquals("-200", text(row(lv, 0), R.id.tv_sr));
    }

    /**
     * Opens the date picker through the field, sets the date, confirms it and runs the posted
     * work, so the field shows the new date.
     */
    private static void pickDate(FundsRecordActivity a, int id, Calendar c) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void fundsRecordFiltersByDateAndOpensTheDetail() throws Exception {
        FundsRecordActivity a = Robolectric.buildActivity(FundsRecordActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        ListView income = rows(root, R.id.lv_income, 2);
        View first = row(income, 0);
        assertEquals("浦东江景公寓", text(first, R.id.income_name));
        assertEquals("项目期限： 6个月", text(first, R.id.income_period));
        assertTrue(text(first, R.id.income_money).startsWith("+"));

        // Clicking the first income row opens the detail page for goods "2". The period is passed
        // along, while the investment count comes later from the server.
        income.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("goods_id"));
        final LeassDetailActivity d = Robolectric.buildActivity(LeassDetailActivity.class, detail).setup().get();
        assertEquals("项目期限： 6个月", text(d.getWindow().getDecorView(), R.id.tv_qx));
        TestServer.waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_tznum).equals("投资笔数：  1笔"));
        assertTrue(text(d.getWindow().getDecorView(), R.id.tv_ztz).contains("8000"));

        ((TabLayout) a.findViewById(R.id.tl_tab)).getTabAt(1).select();
        idle();
        rows(root, R.id.lv_expend, 5);
        Calendar c = Calendar.getInstance();
        // The end date is picked first because c is then moved back 45 days and reused for the
        // start date.
        pickDate(a, R.id.tv_end_time, c);
        c.add(Calendar.DAY_OF_MONTH, -45);
        pickDate(a, R.id.tv_start_time, c);
        // The start field shows the date in yyyy-MM-dd form, which %tF produces.
        assertEquals(String.format("%tF", c), text(root, R.id.tv_start_time));
        a.findViewById(R.id.tv_filter).performClick();
        // Filtering to the last 45 days cuts the expense list from 5 rows to 2, while the income
        // list keeps its 2 rows.
        rows(root, R.id.lv_expend, 2);
        assertEquals(2, income.getAdapter().getCount());
    }

    @Test
    public void incomeAsksForAFailedPageAgain() throws Exception {
        // Ten copies of investment 4 make 12 income rows: the first page shows 10.
        for (int k = 0; k < 10; k++) {
            Map<String, Object> t = new HashMap<>(server.state().find("investments", 4));
            t.remove("id");
            server.state().insert("investments", t);
        }
        FundsRecordActivity a = Robolectric.buildActivity(FundsRecordActivity.class).setup().get();
        ListView income = rows(a.getWindow().getDecorView(), R.id.lv_income, 10);
        // A server-side login for the demo user happens between pages; the first load-more is
        // expected to fail. After the client logs in again, the second load-more brings the last 2
        // rows, making 12.
        server.state().login(TestServer.DEMO, TestServer.PASSWORD);
        TenantBrowseTest.loadMore(income);
        TestServer.loginAs(TestServer.DEMO);
        TenantBrowseTest.loadMore(income);
        assertEquals(12, income.getAdapter().getCount());
    }

    @Test
    public void invitationsListRewardsAndFriends() throws Exception {
        MyInvitationActivity a = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        View award = row(rows(root, R.id.lv_award, 2), 0);
        // Rewards show the points with a plus sign; the second tab lists two friends.
        assertEquals("+50积分", text(award, R.id.tv_jf));
        ((TabLayout) a.findViewById(R.id.tl_tab)).getTabAt(1).select();
        idle();
        rows(root, R.id.lv_friend, 2);

        a.findViewById(R.id.tv_mod_btn).performClick();
        assertEquals(RewardStatementActivity.class.getName(), next(a));
        a.findViewById(R.id.rl_jd).performClick();
        assertEquals(JdActivity.class.getName(), next(a));
    }

    @Test
    public void unfreezeRulesShowAsTheDialogMessage() {
        JdActivity a = Robolectric.buildActivity(JdActivity.class).setup().get();
        a.findViewById(R.id.tv_mod_btn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The rules text keeps its line breaks, with one rule ending before the next numbered rule
        // starts.
        assertTrue(message.getText().toString().contains("永久有效\n3、"));
    }
}

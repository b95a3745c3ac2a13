/*
 * Tests cover the home tab of MainActivity, the ranking screen, and the help screen. The home test
 * waits until every server-fed list and pager has its expected count, then follows rows, a banner
 * and the header links to the screens they start. The ranking tests cover the week, month and year
 * tabs, a refresh racing a load-more, and the empty panel when the goods table is cleared. The
 * help test only expands and collapses an expandable list. A local next overload checks the
 * started activity's class and optionally returns one string extra.
 */
package ui.zlz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.MainActivity;
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.tenant.TenantBrowseTest;
import ui.zlz.tenant.TenantProductServeActivity;

/** J12 rankings, J20 banners and J38 help reached from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /**
     * Asserts the class of the next started activity and returns the named string extra. It
     * returns null when extra is null, which lets callers check only the class.
     */
    private static String next(Activity a, String extra, String expectedClass) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expectedClass, intent.getComponent().getClassName());
        return extra == null ? null : intent.getStringExtra(extra);
    }

    @Test
    public void homeTabShowsTheServerListsAndOpensWhatHangsFromIt() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView hot = main.findViewById(R.id.lv_hot);
        final ListView media = main.findViewById(R.id.lv_media);
        final ViewPager banner = main.findViewById(R.id.vp_banner);
        // All seven lists and adapters are polled together, because each one fills from its own
        // server reply in no fixed order.
        TestServer.waitFor(() -> hot.getCount() == 4 && media.getCount() == 2 && banner.getAdapter().getCount() == 2
                && ((ListView) main.findViewById(R.id.lv_record)).getCount() == 6
                && ((ListView) main.findViewById(R.id.lv_partner)).getCount() == 3
                && ((RecyclerView) main.findViewById(R.id.rv_platform)).getAdapter().getItemCount() == 3
                && ((RecyclerView) main.findViewById(R.id.rv_notice)).getAdapter() != null);
        // An extra idle lays out the rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("朝阳精装公寓", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_btitle)).getText().toString());
        assertEquals("已租满", ((TextView) hot.getChildAt(1).findViewById(R.id.tv_ljjrs)).getText().toString());
        TextView notice = ((RecyclerView) main.findViewById(R.id.rv_notice)).getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("平台累计成交突破1亿元", notice.getText().toString());

        // The first banner starts a web screen with type "5". That intent is then used to build
        // WebCommonActivity, whose WebView must receive HTML through loadDataWithBaseURL.
        banner.getChildAt(0).performClick();
        Intent bannerIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("5", bannerIntent.getStringExtra("type"));
        final WebView web = Robolectric.buildActivity(WebCommonActivity.class, bannerIntent).setup().get()
                .findViewById(R.id.wb_common);
        TestServer.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册并完成实名认证"));

        // Before login, clicking a hot row only shows a dialog. After loginAs, the first row opens
        // the product screen with recomdId "1", and the second row, the full one, opens
        // IncomeActivity with rankid "2".
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog());
        TestServer.loginAs(TestServer.DEMO);
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals("1", next(main, "recomdId", TenantProductServeActivity.class.getName()));
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals("2", next(main, "rankid", IncomeActivity.class.getName()));

        main.findViewById(R.id.tv_search).performClick();
        // The search screen is named by a string because its class is not imported here.
        next(main, null, "ui.zlz.tenant.SearchContentActivity");
        main.findViewById(R.id.tv_ranking).performClick();
        next(main, null, RankingActivity.class.getName());
        main.findViewById(R.id.tv_help).performClick();
        next(main, null, HelpActivity.class.getName());
    }

    @Test
    public void rankingTabsListGoodsByPeriodAndRowsOpenIncome() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        final ListView week = ranking.findViewById(R.id.lv_rank_week);
        TestServer.waitFor(() -> week.getChildCount() > 0);
        assertEquals("新手专享·海淀小户型", ((TextView) week.getChildAt(0).findViewById(R.id.rank_name)).getText().toString());
        // The first weekly row hides rank_tz. On the month tab, the first row shows it and passes
        // is_user_tz "1" to IncomeActivity together with rankid "1".
        assertEquals(View.GONE, week.getChildAt(0).findViewById(R.id.rank_tz).getVisibility());

        ((TabLayout) ranking.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        final ListView month = ranking.findViewById(R.id.lv_rank_mon);
        TestServer.waitFor(() -> month.getChildCount() > 0);
        View first = month.getChildAt(0);
        assertEquals("朝阳精装公寓", ((TextView) first.findViewById(R.id.rank_name)).getText().toString());
        assertEquals("8+2%", ((TextView) first.findViewById(R.id.rank_rate)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rank_tz).getVisibility());

        month.performItemClick(first, 0, 0);
        Intent intent = shadowOf(ranking).getNextStartedActivity();
        assertEquals(IncomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("rankid"));
        assertEquals("1", intent.getStringExtra("is_user_tz"));
    }

    @Test
    public void rankingRefreshRacingLoadMoreStillReplacesTheRows() throws Exception {
        // Clearing rows 3 to 7 of the goods table leaves the ranking with three rows. After a
        // racing refresh and load-more on the week and year tabs, the count must still be three,
        // so no page was appended twice.
        server.state().table("goods").subList(3, 8).clear();
        final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        final ListView week = ranking.findViewById(R.id.lv_rank_week);
        TestServer.waitFor(() -> week.getAdapter().getCount() == 3);
        TenantBrowseTest.refreshThenLoadMore(server, ranking.findViewById(R.id.sr_rank_week));
        assertEquals(3, week.getAdapter().getCount());

        ((TabLayout) ranking.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        final ListView year = ranking.findViewById(R.id.lv_rank_year);
        TestServer.waitFor(() -> year.getAdapter().getCount() == 3);
        TenantBrowseTest.refreshThenLoadMore(server, ranking.findViewById(R.id.sr_rank_year));
        assertEquals(3, year.getAdapter().getCount());
    }

    @Test
    public void rankingWithoutGoodsShowsTheNoDataPanel() throws Exception {
        // With the goods table empty, the ranking must show the no-data panel and hide the week
        // list.
        server.state().table("goods").clear();
        final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        TestServer.waitFor(() -> ranking.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ranking.findViewById(R.id.lv_rank_week).getVisibility());
        assertEquals("暂无数据", ((TextView) ranking.findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void helpGroupsExpandAndCollapse() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = help.findViewById(R.id.expandable_list);
        // The help list has four groups. Clicking group 2 expands it, and the test reads the
        // answer text from the laid-out child at position 4.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(2));
        assertEquals("每次提现金额不少于100元，且不超过账户余额。",
                ((TextView) list.getChildAt(4).findViewById(R.id.answer_text)).getText().toString());
        // A second click on the same group collapses it again.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(!list.isGroupExpanded(2));
    }
}

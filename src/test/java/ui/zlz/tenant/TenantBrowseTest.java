/*
 * Robolectric tests drive the tenant tab of MainActivity and the screens it opens against the test
 * server. They check that the lease tab waits for login, what the lists hold, how sorting and
 * paging behave, how totals look in another locale, and that search keeps its history. The static
 * helpers find the TenantFragment, wait for the OkHttp dispatcher to empty, and replay touch
 * sequences for pull-down refresh and drag-up load-more; TenantLeaseTest reuses tenant and settle.
 * Each test builds its activity with setup() and polls with TestServer.waitFor until the server's
 * answers reach the adapters before it asserts anything.
 */
package ui.zlz.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;
import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.MainActivity;
import ui.zlz.bean.BestHotBean;
import ui.zlz.bean.NewComer;
import ui.zlz.fragment.TenantFragment;
import ui.zlz.home.IncomeActivity;

/** The 租客 tab (J6 优选, J7 新手, J9 search) and the list rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TenantBrowseTest extends ServerTest {

    /**
     * Scans the fragments attached to the activity's support fragment manager and returns the
     * first TenantFragment, so callers can reach the tab's views through getView().
     */
    static TenantFragment tenant(ActivityController<MainActivity> c) {
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TenantFragment) {
                return (TenantFragment) f;
            }
        }
        // Failing with an AssertionError here stops the test with a clear message when the tab is
        // not attached, instead of letting a later call run on a missing fragment.
        throw new AssertionError("no TenantFragment");
    }

    /** Waits until no request is running and its answer has been handled. */
    public static void settle() throws Exception {
        // A running-calls count of zero only means the network side has finished; the idle() call
        // afterwards lets whatever the answer posted to the main thread run, so the views show the
        // data before the caller checks them.
        TestServer.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
    }

    /** A drag up at the list's end: SmartRefreshLayout's load-more. */
    public static void dragUp(View refresh) {
        // The pointer goes down at y 500, moves to 100 and lifts there, which is a 400-pixel
        // upward drag made in a single move. No time passes between the events.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Scrolls the list to its end, drags up there, waits for the answer and lets the footer close. */
    public static void loadMore(View list) throws Exception {
        // A ListView is moved to its last row with setSelection; any other view is cast to
        // RecyclerView, so the helper accepts only those two list types.
        if (list instanceof ListView) {
            ((ListView) list).setSelection(((ListView) list).getCount() - 1);
        } else {
            ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        }
        // Layout runs first so the list really sits at its end when the drag begins. The drag is
        // sent to the list's parent, the refresh layout that owns the gesture.
        idle();
        dragUp((View) list.getParent());
        settle();
        // One second of simulated main-looper time after the answer lets the footer finish
        // closing, so the next loadMore starts from a settled layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A pull down at the list's top: SmartRefreshLayout's refresh. */
    static void pullDown(View refresh) {
        // The pointer goes down near the top at y 10 and moves to 60 before jumping to 460, so the
        // 450-pixel pull is made of two move events rather than one, and then it lifts.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 60, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 460, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 460, 0));
    }

    /**
     * Pulls to refresh, lets the header close after its second and loads more, all while the server
     * is held (its handlers lock the state), so both requests are out before either answer arrives.
     */
    public static void refreshThenLoadMore(BackendServer server, View refresh) throws Exception {
        // settle() comes after the block on purpose: the handlers cannot answer while this monitor
        // is held, so waiting for the running calls to end inside the block would never finish.
        synchronized (server.state()) {
            pullDown(refresh);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            dragUp(refresh);
        }
        settle();
    }

    /**
     * As a guest the tab strip shows a third tab, but the pager has only two pages. Selecting tab
     * 2 therefore leaves the pager on page 0 and shows the login dialog. After logging in, pausing
     * and resuming the activity lets the page see the new login, and the same tab then moves the
     * pager to page 2.
     */
    @Test
    public void tenantTabHidesLeasesUntilLoginAndOpensSearch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View page = tenant(c).getView();
        TabLayout tabs = page.findViewById(R.id.tl_tenant);
        ViewPager pager = page.findViewById(R.id.vp_tenant);
        assertEquals("租期", tabs.getTabAt(2).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        tabs.getTabAt(2).select();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(c.get().getString(R.string.login_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)).getText().toString());

        // The search bar works as a plain click target and starts SearchContentActivity.
        page.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchContentActivity.class.getName(), next(c.get()));

        TestServer.loginAs(TestServer.DEMO);
        c.pause().resume();
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Both lists start loading when the tab opens, so the wait covers three hot picks and three
     * categories before any click. A hot pick opens a dialog, and a category starts an activity
     * whose intent carries the category name.
     */
    @Test
    public void bestShowsHotPicksAndCategoriesWhichListTheirProducts() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View page = tenant(c).getView();
        final ListView hot = page.findViewById(R.id.lv_tjlz);
        final ListView types = page.findViewById(R.id.lv_hot);
        TestServer.waitFor(() -> hot.getAdapter().getCount() == 3 && types.getAdapter().getCount() == 3);
        shadowOf(hot).performItemClick(0);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(types).performItemClick(0);
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("住宅公寓", intent.getStringExtra("name"));
        page.findViewById(R.id.tv_gomore).performClick();
        assertEquals(LzActivity.class.getName(), next(c.get()));

        // The category intent is used again to build LzTypeActivity after login. There, row 1 has
        // status "1" and opens IncomeActivity with rankid "2", while row 0 opens the product page
        // with its title.
        TestServer.loginAs(TestServer.DEMO);
        LzTypeActivity type = Robolectric.buildActivity(LzTypeActivity.class, intent).setup().get();
        final ListView lv = type.findViewById(R.id.lv_lztype);
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 4);
        assertEquals("租满", "1", ((BestHotBean.DataBeanX.DataBean) lv.getAdapter().getItem(1)).getStatus());
        shadowOf(lv).performItemClick(1);
        Intent income = shadowOf(type).getNextStartedActivity();
        assertEquals(IncomeActivity.class.getName(), income.getComponent().getClassName());
        assertEquals("2", income.getStringExtra("rankid"));
        shadowOf(lv).performItemClick(0);
        Intent product = shadowOf(type).getNextStartedActivity();
        assertEquals(TenantProductServeActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("朝阳精装公寓", product.getStringExtra("title"));

        // LzActivity's first list shows four recommended items; selecting tab 1 fills the second
        // list with eight.
        LzActivity more = Robolectric.buildActivity(LzActivity.class).setup().get();
        final ListView recommend = more.findViewById(R.id.lv_lz);
        TestServer.waitFor(() -> recommend.getAdapter().getCount() == 4);
        ((TabLayout) more.findViewById(R.id.tl_tab)).getTabAt(1).select();
        final ListView all = more.findViewById(R.id.lv_lzmr);
        TestServer.waitFor(() -> all.getAdapter().getCount() == 8);
    }

    /**
     * Germany uses a comma as its decimal separator. The total must still read "95.0万元" with a
     * dot.
     */
    @Test
    public void categoryTotalsShowInACommaDecimalLocale() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView types = tenant(c).getView().findViewById(R.id.lv_hot);
        TestServer.waitFor(() -> types.getAdapter().getCount() == 3);
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // getView is called directly so the row is formatted while the German locale is the
            // default. The finally block restores the earlier default so that other tests see the
            // locale they started with.
            View row = types.getAdapter().getView(0, null, types);
            assertEquals("95.0万元", ((TextView) row.findViewById(R.id.tv_sum)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Reads the name in row 0, which is how the test tells the list's order after each sort click.
     */
    private static String firstNewcomer(ListView lv) {
        return ((NewComer.DataBeanX.DataBean) lv.getAdapter().getItem(0)).getName();
    }

    /**
     * In the default order "新手专享·海淀小户型" comes first. Clicking rl_azq reorders the list so
     * "新手福利·望京车位" leads and "国贸地下车位" is last. Clicking rl_all restores the first two rows.
     */
    @Test
    public void newcomerSortsByRateAndTermAndStopsPagingAtTheEnd() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View page = tenant(c).getView();
        ((TabLayout) page.findViewById(R.id.tl_tenant)).getTabAt(1).select();
        final ListView lv = page.findViewById(R.id.lv_newcomer);
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 4);
        assertEquals("新手专享·海淀小户型", firstNewcomer(lv));
        page.findViewById(R.id.rl_azq).performClick();
        TestServer.waitFor(() -> "新手福利·望京车位".equals(firstNewcomer(lv)));
        assertEquals("国贸地下车位", ((NewComer.DataBeanX.DataBean) lv.getAdapter().getItem(3)).getName());
        page.findViewById(R.id.rl_all).performClick();
        TestServer.waitFor(() -> "新手专享·海淀小户型".equals(firstNewcomer(lv))
                && "新手福利·望京车位".equals(((NewComer.DataBeanX.DataBean) lv.getAdapter().getItem(1)).getName()));

        // With only four newcomer rows on the server, the drag up must neither add rows nor hide
        // the list, which shows that paging stops at the end.
        dragUp(page.findViewById(R.id.re_news));
        settle();
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    /**
     * Copies goods row 3 seven times and removes id so that insert gives each copy a new one. With
     * the four seeded newcomers this makes eleven rows, which the test sees as ten on the first
     * page and one more on the next.
     */
    private static void moreNewcomers(BackendServer server) {
        for (int k = 0; k < 7; k++) {
            Map<String, Object> g = new HashMap<>(server.state().find("goods", 3));
            g.remove("id");
            server.state().insert("goods", g);
        }
    }

    /**
     * With ten rows shown, stopping the server makes the load-more fail, and the list must stay
     * visible with its rows.
     */
    @Test
    public void newcomerLoadMoreFailingKeepsTheRowsAndAsksForThatPageAgain() throws Exception {
        moreNewcomers(server);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View page = tenant(c).getView();
        ((TabLayout) page.findViewById(R.id.tl_tenant)).getTabAt(1).select();
        final ListView lv = page.findViewById(R.id.lv_newcomer);
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 10);
        server.stop();
        loadMore(lv);
        assertEquals(View.VISIBLE, lv.getVisibility());
        // The server field now points to a new instance, and moreNewcomers seeds it as well, so it
        // also holds eleven newcomer rows. A count of 11 after the retry shows that the retry
        // asked for the second page again, neither skipping it nor loading the first page twice.
        server = TestServer.fresh();
        moreNewcomers(server);
        loadMore(lv);
        assertEquals(11, lv.getAdapter().getCount());
    }

    /**
     * An empty keyword gives the toast checked below. "公寓" fills the RecyclerView with three
     * results, "没有这个" shows the no-results view, and clearing the text brings back the history
     * panel.
     */
    @Test
    public void searchShowsResultsKeepsHistoryAndRefusesAnEmptyKeyword() throws Exception {
        SearchContentActivity a = Robolectric.buildActivity(SearchContentActivity.class).setup().get();
        EditText et = a.findViewById(R.id.input_search_content_et);
        a.findViewById(R.id.tv_sousuo).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        et.setText("公寓");
        a.findViewById(R.id.tv_sousuo).performClick();
        final View results = a.findViewById(R.id.rv_serch);
        TestServer.waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(3, ((android.support.v7.widget.RecyclerView) results).getAdapter().getItemCount());
        et.setText("没有这个");
        a.findViewById(R.id.tv_sousuo).performClick();
        final View none = a.findViewById(R.id.rl_noinfo_sch);
        TestServer.waitFor(() -> none.getVisibility() == View.VISIBLE);
        et.setText("");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_hist).getVisibility());

        // A second activity instance reads the stored history, with the newest keyword first.
        // Clicking entry 1 searches for it again and moves "公寓" back to the front.
        SearchContentActivity again = Robolectric.buildActivity(SearchContentActivity.class).setup().get();
        GridView history = again.findViewById(R.id.search_records_lv);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("没有这个", history.getAdapter().getItem(0));
        shadowOf(history).performItemClick(1);
        final View found = again.findViewById(R.id.rv_serch);
        TestServer.waitFor(() -> found.getVisibility() == View.VISIBLE);
        assertEquals("公寓", history.getAdapter().getItem(0));
    }
}

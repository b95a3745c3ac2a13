/*
 * Tests cover the message center and push notifications: the system and personal tabs, opening and
 * deleting a message, paging on the personal tab, the detail screen, and the receiver for an
 * opened notification. The list tests wait for both adapter counts and laid-out children before
 * reading rows, and they check deletions and read marks against the server state. Paging races and
 * retries are driven through helpers from TenantBrowseTest. Each test logs in through
 * TestServer.loginAs before opening a screen.
 */
package ui.zlz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ui.zlz.account.LoginTest.waitToast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.service.PushService;
import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.MainActivity;
import ui.zlz.activity.account.MsgCenterActivity;
import ui.zlz.activity.account.MsgDetailActivity;
import ui.zlz.fragment.MsgSystemFragment;
import ui.zlz.tenant.TenantBrowseTest;

/** J36 messages and J5 opening a push notification. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest extends ServerTest {
    @Test
    public void messageCenterListsOpensAndDeletesMessages() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        MsgCenterActivity c = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        TabLayout tabs = c.findViewById(R.id.tl_tab);
        assertEquals("系统消息", tabs.getTabAt(0).getText().toString());
        assertEquals("个人消息", tabs.getTabAt(1).getText().toString());
        // The first fragment is the system tab. Its list must reach three items and three laid-out
        // rows before any row is read.
        Fragment system = c.getSupportFragmentManager().getFragments().get(0);
        assertEquals(MsgSystemFragment.class, system.getClass());
        RecyclerView list = system.getView().findViewById(R.id.lv_msg);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("端午节放假安排", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_desc)).getText().toString());

        // Clicking the second row starts MsgDetailActivity with id "2" as a string extra.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));

        // Deleting the first row must drop the adapter from three items to two and remove message
        // 3 from the server table. This ties that row to id 3.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitToast("删除成功");
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(server.state().find("messages", 3));
    }

    /**
     * Selects the second tab and returns its list once at least one row has loaded. Its fragment
     * is read by index 1 from the fragment manager.
     */
    private RecyclerView personal(MsgCenterActivity c) throws Exception {
        ((TabLayout) c.findViewById(R.id.tl_tab)).getTabAt(1).select();
        RecyclerView list = c.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_msg);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void personalMessagesRefreshRacingLoadMoreStillReplacesTheRows() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        MsgCenterActivity c = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        RecyclerView list = personal(c);
        assertEquals(2, list.getAdapter().getItemCount());
        // The list's parent view is passed to the helper, which races a refresh against a
        // load-more. The count must still be two afterwards, meaning the rows were replaced rather
        // than appended.
        TenantBrowseTest.refreshThenLoadMore(server, (View) list.getParent());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void personalMessagesAskForAFailedPageAgain() throws Exception {
        // Ten copies of message 4 are inserted with the id key removed, so the copies do not carry
        // message 4's id. They give the personal list more than one page.
        for (int k = 0; k < 10; k++) {
            Map<String, Object> m = new HashMap<>(server.state().find("messages", 4));
            m.remove("id");
            server.state().insert("messages", m);
        }
        TestServer.loginAs(TestServer.DEMO);
        RecyclerView list = personal(Robolectric.buildActivity(MsgCenterActivity.class).setup().get());
        // Logging in again on the server replaces the app's token, so the first load-more fails.
        // After loginAs restores a valid login, the second load-more must ask for that same page
        // again. 12 is the two original messages plus the ten copies.
        server.state().login(TestServer.DEMO, TestServer.PASSWORD);
        TenantBrowseTest.loadMore(list);
        TestServer.loginAs(TestServer.DEMO);
        TenantBrowseTest.loadMore(list);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void messageDetailShowsTheMessageAndMarksItRead() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        // The message id is passed as a string extra, the same form that the list click produces.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra("id", "2");
        MsgDetailActivity d = Robolectric.buildActivity(MsgDetailActivity.class, i).setup().get();
        TestServer.waitFor(() -> "新手专享项目上线".equals(text(d, R.id.tv_msg_title)));
        assertEquals("新手专享·海淀小户型已上线，年化最高12%。", text(d, R.id.tv_msg_content));
        Map<String, Object> msg = server.state().find("messages", 2);
        // read_status is read through Number so the check holds whether the state stores it as an
        // int or a long.
        assertEquals(1L, ((Number) msg.get("read_status")).longValue());
    }

    @Test
    public void openedNotificationStartsPushServiceAndOpensMessagesOverMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{}");
        // The notification-opened broadcast must resolve to exactly one receiver. That receiver is
        // created by reflection from its class name and called directly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(app, push);
        ShadowApplication shadow = shadowOf(app);
        // The started-service and started-activity queues are read in order. The push service
        // comes first, then MsgCenterActivity, then MainActivity.
        assertEquals(PushService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(MsgCenterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests drive the login screen and the update check against the server that ServerTest
 * provides, and compare what the app saves with that server's state. Small static helpers read a
 * preference with an empty default, type into an EditText, click a view and then drain the main
 * looper, and poll for a toast or a dialog text; SecurityTest and MsgTest import several of them.
 * Each test builds its activities fresh. It waits through TestServer.waitFor wherever a result
 * depends on a server reply, and asserts directly where the screen refuses input on its own.
 */
package ui.zlz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.MainActivity;
import ui.zlz.activity.account.LoginActivity;
import ui.zlz.utils.SharedPrefUtil;

/** J4 login and re-login, J2 update check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {
    /**
     * The empty default lets a test assert an absent key as "", as the wrong-password test does
     * for the token.
     */
    static String pref(String key) {
        return SharedPrefUtil.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs whatever the click posted. Local validation
     * toasts can then be read straight away without polling.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls instead of reading once, because toasts that come from a server reply appear only
     * after the request completes.
     */
    static void waitToast(final String text) throws Exception {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each call builds a new LoginActivity, so every attempt starts from empty fields. The method
     * returns as soon as the button is clicked, and callers wait for any server outcome
     * themselves.
     */
    private LoginActivity login(String phone, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, pwd);
        click(a, R.id.bt_login);
        return a;
    }

    @Test
    public void loginStoresTokenAndProfileAndGoesToMain() throws Exception {
        LoginActivity a = login(TestServer.DEMO, TestServer.PASSWORD);
        // A finishing LoginActivity is the sign of a successful login. The preference checks below
        // only make sense after it.
        TestServer.waitFor(() -> a.isFinishing());
        // The token saved on the device must equal the one the server now holds for the demo user.
        assertEquals(server.state().userByMobile(TestServer.DEMO).get("token"), pref("token"));
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("1", pref("smz"));
        assertEquals("1", pref("ispay"));
        assertEquals("1", pref("login"));
        assertEquals("1200", pref("jf"));
        assertEquals("李明", pref("realName"));
        assertEquals("liming@zlz.example", pref("yx"));
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        // An empty phone or password is refused on the screen itself, so the toast is checked
        // without waiting.
        LoginActivity a = login("", TestServer.PASSWORD);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        a = login(TestServer.DEMO, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password does reach the server, so the toast has to be polled, and the screen
        // must stay open.
        a = login(TestServer.DEMO, "654321");
        waitToast("手机号或密码错误");
        assertFalse(a.isFinishing());
        assertEquals("", pref("token"));
        // The failed attempt must leave no token, either on the device or on the server.
        assertNull(server.state().userByMobile(TestServer.DEMO).get("token"));
    }

    @Test
    public void secondLoginElsewhereShowsReloginDialogThatOpensLogin() throws Exception {
        LoginActivity a = login(TestServer.DEMO, TestServer.PASSWORD);
        TestServer.waitFor(() -> a.isFinishing());
        String first = pref("token");
        // Logging in again directly on the server state replaces the token the app stored. The
        // test expects the first token's state code to read 2 afterwards.
        server.state().login(TestServer.DEMO, TestServer.PASSWORD);
        assertEquals(2, server.state().tokenState(first));

        // The fourth tab is selected on a new MainActivity, and the test waits for the relogin
        // dialog. Confirming that dialog must start LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        waitDialog(R.id.tv_info, main.getString(R.string.other_login_tips));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_inspect).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    private MainActivity mainWithUpdateCheck() {
        // The update_status extra is what the update tests set to make MainActivity run the
        // version check.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("update_status", true);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    private static TextView dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null while no dialog exists or after the latest one is dismissed, so waitDialog
        // keeps polling rather than throwing.
        return d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
    }

    /** Waits until the showing dialog's view id holds the text. */
    static void waitDialog(int id, String text) throws Exception {
        TestServer.waitFor(() -> dialogText(id) != null && text.equals(dialogText(id).getText().toString()));
    }

    @Test
    public void newerVersionOffersUpdateWhichAsksInstallPermissionThenDownloads() throws Exception {
        MainActivity main = mainWithUpdateCheck();
        // The positive button of the update dialog is expected to lead first to a second dialog
        // about install permission. Its positive button then opens the system screen for unknown
        // app sources.
        waitDialog(R.id.dialog_title, "发现新版本啦");
        assertTrue(dialogText(R.id.dialog_msg).getText().toString().contains("租权排行榜"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("您还没有允许应用安装未知应用权限", dialogText(R.id.dialog_title).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // Returning RESULT_OK from that settings screen is what lets the download start. The first
        // request queued in the shadow DownloadManager must point at the apk path.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        DownloadManager dm = (DownloadManager) main.getSystemService(Activity.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertNotNull(request);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/Upload/app/zlz_v2.apk"));
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // With the server's version number set to "1", the test expects the update check to offer
        // nothing.
        server.state().record("version").put("number", "1");
        mainWithUpdateCheck();
        // There is no event to wait for, so the loop idles the looper 50 times with 20 ms sleeps,
        // giving about one second for a reply. It then asserts that no dialog is showing.
        for (int k = 0; k < 50; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(dialogText(R.id.dialog_title));
    }
}

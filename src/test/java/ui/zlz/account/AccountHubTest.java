/*
 * Robolectric tests of the account tab and the profile screens, run against a fresh backend from
 * ServerTest and logged in through TestServer. Each test drives a screen, waits for HTTP answers
 * with waitFor or waitToast, and checks three places: the views, the stored preferences and the
 * server's user map. withText and clickInDialog find and tap dialog entries by their visible text.
 */
package ui.zlz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.zlz.account.LoginTest.click;
import static ui.zlz.account.LoginTest.pref;
import static ui.zlz.account.LoginTest.type;
import static ui.zlz.account.LoginTest.waitToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.MainActivity;
import ui.zlz.activity.account.AccountInfoActivity;
import ui.zlz.activity.account.FundsRecordActivity;
import ui.zlz.activity.account.LoginActivity;
import ui.zlz.activity.account.MsgCenterActivity;
import ui.zlz.activity.account.MyInvitationActivity;
import ui.zlz.activity.account.MyOrdersActivity;
import ui.zlz.activity.account.MyVoucherPackageActivity;
import ui.zlz.activity.account.MyZuBaoActivity;
import ui.zlz.activity.account.PersonalBasicInfoActivity;
import ui.zlz.activity.account.TiXianActivity;
import ui.zlz.activity.account.updateinfo.AccountInfoDetailActivity;
import ui.zlz.activity.account.updateinfo.SecurityInfoActivity;
import ui.zlz.activity.account.updateinfo.UpdateUserEmailActivity;
import ui.zlz.activity.account.updateinfo.UpdateUserNameActivity;

/** The 账号 tab, J21 account info, J22 personal info, J23 name change. */
@RunWith(RobolectricTestRunner.class)
public class AccountHubTest extends ServerTest {
    /** The first view under root that shows the text. */
    static View withText(View root, String text) {
        // Searches depth-first in child order, so a match on a parent comes before any match in
        // its children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                View v = withText(((ViewGroup) root).getChildAt(k), text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Returns null when no view under root shows the text.
        return null;
    }

    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Taps the first view with the text in the most recent dialog; the text must be present
        // there.
        withText(d.getWindow().getDecorView(), text).performClick();
        // Idling the main looper runs whatever the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountTabShowsHeaderSavesProfileAndOpensEachRow() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // The name arrives from the server, so the checks below wait for it before reading the
        // balance, points and saved profile preferences.
        TestServer.waitFor(() -> "来租小明".equals(text(main, R.id.tv_name)));
        assertEquals("5000.00", text(main, R.id.tv_balance));
        assertEquals("1200", text(main, R.id.tv_points));
        assertEquals("1200", pref("jf"));
        assertEquals("李明", pref("realName"));
        assertEquals("1", pref("ispay"));
        assertEquals("1", pref("smz"));
        assertEquals(TestServer.DEMO, pref("sj"));

        // The withdraw screen gets the displayed balance as a string extra.
        click(main, R.id.bt_tixian);
        Intent tx = shadowOf(main).getNextStartedActivity();
        assertEquals(TiXianActivity.class.getName(), tx.getComponent().getClassName());
        assertEquals("5000.00", tx.getStringExtra("accountYe"));
        // The rows and screens arrays are paired by index; each click must start the screen at the
        // same index.
        int[] rows = {R.id.rl_head, R.id.tv_zlb, R.id.tv_voucher, R.id.tv_orders, R.id.tv_funds, R.id.tv_msg, R.id.tv_invite};
        Class<?>[] screens = {AccountInfoActivity.class, MyZuBaoActivity.class, MyVoucherPackageActivity.class,
                MyOrdersActivity.class, FundsRecordActivity.class, MsgCenterActivity.class, MyInvitationActivity.class};
        for (int k = 0; k < rows.length; k++) {
            click(main, rows[k]);
            assertEquals(screens[k].getName(), next(main));
        }

        // Changing the server's balance and then sending this broadcast shows that the account tab
        // reloads the profile when the broadcast arrives.
        server.state().userByMobile(TestServer.DEMO).put("money", 4000.0);
        main.sendBroadcast(new Intent("withdraw_success_refresh_account"));
        TestServer.waitFor(() -> "4000.00".equals(text(main, R.id.tv_balance)));
    }

    @Test
    public void accountInfoOpensRowsClearsCacheAndLogsOut() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        AccountInfoActivity a = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        int[] rows = {R.id.rl_tx, R.id.rl_info, R.id.rl_accsafe};
        Class<?>[] screens = {AccountInfoDetailActivity.class, PersonalBasicInfoActivity.class, SecurityInfoActivity.class};
        for (int k = 0; k < rows.length; k++) {
            click(a, rows[k]);
            assertEquals(screens[k].getName(), next(a));
        }

        // Fills the cache with a 3 MiB file so the size shown in the dialog is predictable.
        File junk = new File(a.getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[3 * 1024 * 1024]);
        out.close();
        click(a, R.id.rl_cach);
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tv_info);
        // 3 × 1024 × 1024 bytes shows as 3.00M; contains is used because the dialog text has other
        // words around the size.
        assertTrue(info.getText().toString().contains("3.00M"));
        clickInDialog("清理");
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // Confirming in the dialog must show the done toast and delete the file.
        assertFalse(junk.exists());

        // Logging out must empty the token and points preferences and start the login screen.
        click(a, R.id.bt_outlogin);
        assertEquals("", pref("token"));
        assertEquals("", pref("jf"));
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    @Test
    public void personalInfoShowsProfileUploadsAvatarSetsEducationAndEmail() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        AccountInfoDetailActivity a = Robolectric.buildActivity(AccountInfoDetailActivity.class).setup().get();
        TestServer.waitFor(() -> "李明".equals(text(a, R.id.tv_name)));
        // The ID number is shown masked, with only its first four and last three characters
        // visible.
        assertEquals("1101***  ***512", text(a, R.id.tv_sfz));

        // With the camera permission granted, choosing the photo entry goes straight to the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Map<String, Object> user = server.state().userByMobile(TestServer.DEMO);
        Object before = user.get("header");
        click(a, R.id.iv_infotxs);
        clickInDialog("拍照");
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI with write permission granted, rather than a file
        // path.
        assertEquals("content", out.getScheme());
        assertTrue((shot.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // A cancelled shot must not change the stored avatar on the server.
        shadowOf(a).receiveResult(shot, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, user.get("header"));
        // The image is put where the app reads the shot from, in the temp directory named by the
        // URI's last path segment, before the OK result is delivered.
        Files.copy(new File("src/main/res/mipmap-mdpi/touxiang.png").toPath(),
                new File(Environment.getExternalStorageDirectory(), "temp/" + out.getLastPathSegment()).toPath());
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        waitToast("头像上传成功");
        // A successful upload changes the server's header value, and the app stores that value as
        // headerImg.
        assertNotEquals(before, user.get("header"));
        assertEquals(user.get("header"), pref("headerImg"));
        // Clears the toasts so the next waitToast cannot match the toast from the first upload.
        ShadowToast.reset();

        click(a, R.id.iv_infotxs);
        clickInDialog("选择相册图片");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A file URI to a bundled image stands for the image chosen in the gallery.
        Uri photo = Uri.fromFile(new File("src/main/res/mipmap-mdpi/touxiang.png").getAbsoluteFile());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitToast("头像上传成功");
        assertEquals(user.get("header"), pref("headerImg"));
        // The uploaded file must exist in the server's files directory and not be empty.
        assertTrue(new File(server.filesDir(), (String) user.get("header")).length() > 0);

        click(a, R.id.rl_edu);
        // Confirming without moving the picker must store the value checked below, both on screen
        // and on the server.
        clickInDialog("确定");
        TestServer.waitFor(() -> "初中及以下".equals(text(a, R.id.tv_edu)));
        assertEquals("初中及以下", user.get("education"));

        click(a, R.id.rl_em);
        assertEquals(UpdateUserEmailActivity.class.getName(), next(a));
        // The started email screen is built by hand because Robolectric only records the start.
        UpdateUserEmailActivity e = Robolectric.buildActivity(UpdateUserEmailActivity.class).setup().get();
        assertEquals("修改邮箱", text(e, R.id.tv_title));
        type(e, R.id.et_email, "ming@new.example");
        click(e, R.id.bt_bind);
        // The screen closes itself once the server accepts the email; after that, both the server
        // and the yx preference must hold the new address.
        TestServer.waitFor(() -> e.isFinishing());
        assertEquals("ming@new.example", user.get("email"));
        assertEquals("ming@new.example", pref("yx"));
    }

    @Test
    public void basicInfoOpensNameChangeWhichRefusesAnEmptyName() throws Exception {
        // Uses the second seeded user, whose profile has a female sex, no ID verification and age
        // 26.
        TestServer.loginAs("13900000000");
        PersonalBasicInfoActivity p = Robolectric.buildActivity(PersonalBasicInfoActivity.class).setup().get();
        TestServer.waitFor(() -> "女".equals(text(p, R.id.tv_xb)));
        assertEquals("未认证", text(p, R.id.tv_sfz));
        assertEquals("26", text(p, R.id.tv_age));
        click(p, R.id.rl_name);
        assertEquals(UpdateUserNameActivity.class.getName(), next(p));

        UpdateUserNameActivity u = Robolectric.buildActivity(UpdateUserNameActivity.class).setup().get();
        // Submitting with the name field empty must be refused with a toast.
        click(u, R.id.bt_updata_name);
        waitToast("姓名不能为空");
        // A non-empty name must be saved on the server as realname.
        type(u, R.id.et_name, "王芳");
        click(u, R.id.bt_updata_name);
        waitToast("修改成功");
        assertEquals("王芳", server.state().userByMobile("13900000000").get("realname"));
    }
}

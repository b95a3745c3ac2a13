/*
 * Tests cover the security settings screen and the screens it opens: real-name verification,
 * binding an email or a phone, changing the login password, and setting, changing and resetting
 * the payment password. They also cover the relogin dialog for a replaced or unknown token. Local
 * helpers open an activity, fill fields by index and click, and log in through the real login
 * screen; the rest of the helpers come from LoginTest. Most flows follow the same pattern. First
 * come local validation toasts read at once, then a server refusal read by polling, and finally a
 * valid submit awaited through the activity finishing and checked against preferences and the
 * server state.
 */
package ui.zlz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.zlz.account.LoginTest.click;
import static ui.zlz.account.LoginTest.pref;
import static ui.zlz.account.LoginTest.type;
import static ui.zlz.account.LoginTest.waitDialog;
import static ui.zlz.account.LoginTest.waitToast;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.State;
import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.account.LoginActivity;
import ui.zlz.activity.account.updateinfo.BindingEmailActivity;
import ui.zlz.activity.account.updateinfo.BindphoneActivity;
import ui.zlz.activity.account.updateinfo.CzPaypwdActivity;
import ui.zlz.activity.account.updateinfo.InputPwdActivity;
import ui.zlz.activity.account.updateinfo.SecurityInfoActivity;
import ui.zlz.activity.account.updateinfo.SettingPayingPasswordActivity;
import ui.zlz.activity.account.updateinfo.UpdatePasswordActivity;
import ui.zlz.activity.account.updateinfo.UpdatePayingPasswordActivity;
import ui.zlz.activity.account.updateinfo.VerifiedActivity;
import ui.zlz.utils.SharedPrefUtil;

/** J24 security settings and the screens it opens, J25 set and J26 change the payment password. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest extends ServerTest {
    /**
     * A second account. Its screens show it as unverified and without an email or a payment
     * password.
     */
    private static final String WANG = "13900000000";
    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * fields and values pair up by index, so values needs at least fields.length entries. The
     * button is clicked only after every field is filled.
     */
    private static void submit(Activity a, int button, int[] fields, String... values) {
        for (int k = 0; k < fields.length; k++) {
            type(a, fields[k], values[k]);
        }
        click(a, button);
    }

    /**
     * Going through LoginActivity saves the profile preferences, such as the phone.
     * TestServer.loginAs, as used in the phone-binding test, leaves the phone unset, which is why
     * the security screen then offers to bind one.
     */
    private void loginThroughScreen(String mobile) throws Exception {
        LoginActivity l = open(LoginActivity.class);
        submit(l, R.id.bt_login, new int[]{R.id.et_phone, R.id.et_pwd}, mobile, TestServer.PASSWORD);
        TestServer.waitFor(() -> l.isFinishing());
    }

    @Test
    public void securityInfoOfANewUserLeadsToVerifyAndBindEmail() throws Exception {
        loginThroughScreen(WANG);
        SecurityInfoActivity s = open(SecurityInfoActivity.class);
        assertEquals("未认证", text(s, R.id.tv_certify_name));
        assertEquals("139*****00", text(s, R.id.tv_certify_phone));
        assertEquals("去绑定", text(s, R.id.tv_certify_email));
        assertEquals("设置支付密码", text(s, R.id.tv_zf));
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_xgmm).getVisibility());
        // rows and screens pair up by index. Each row click must start the screen at the same
        // position.
        int[] rows = {R.id.rl_smyz, R.id.rl_yxyz, R.id.rl_zfmm, R.id.rl_xgmm};
        Class<?>[] screens = {VerifiedActivity.class, BindingEmailActivity.class, SettingPayingPasswordActivity.class,
                UpdatePasswordActivity.class};
        for (int k = 0; k < rows.length; k++) {
            click(s, rows[k]);
            assertEquals(screens[k].getName(), next(s));
        }
        // Because a phone is stored after the screen login, the phone row only shows a toast
        // instead of opening a screen.
        click(s, R.id.rl_sjyz);
        assertEquals("你已绑定手机", ShadowToast.getTextOfLatestToast());

        int[] verify = {R.id.et_name, R.id.et_id_card};
        VerifiedActivity v = open(VerifiedActivity.class);
        // Empty fields are refused locally. A too-short id card number is refused by the server
        // and needs polling. The full 18-character number must succeed and set smz to "1" on the
        // device and is_authentication to "1" on the server.
        submit(v, R.id.bt_verified, verify, "", "");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        submit(v, R.id.bt_verified, verify, "王芳", "1101");
        waitToast("请输入正确的姓名和身份证号");
        submit(v, R.id.bt_verified, verify, "王芳", "11010119900101123X");
        TestServer.waitFor(() -> v.isFinishing());
        assertEquals("1", pref("smz"));
        assertEquals("1", server.state().userByMobile(WANG).get("is_authentication"));

        BindingEmailActivity e = open(BindingEmailActivity.class);
        submit(e, R.id.bt_bind, new int[]{R.id.et_email}, "wang@zlz.example");
        TestServer.waitFor(() -> e.isFinishing());

        // A newly opened security screen must reflect both the verification and the bound email.
        SecurityInfoActivity again = open(SecurityInfoActivity.class);
        assertEquals("已认证", text(again, R.id.tv_certify_name));
        assertEquals("wang@zlz.example", text(again, R.id.tv_certify_email));
    }

    @Test
    public void securityInfoWithoutAStoredPhoneOffersBinding() throws Exception {
        TestServer.loginAs(WANG);
        SecurityInfoActivity s = open(SecurityInfoActivity.class);
        assertEquals("去绑定", text(s, R.id.tv_certify_phone));
        click(s, R.id.rl_sjyz);
        assertEquals(BindphoneActivity.class.getName(), next(s));
    }

    @Test
    public void bindPhoneRefusesAnotherUsersNumber() throws Exception {
        TestServer.loginAs(WANG);
        BindphoneActivity b = open(BindphoneActivity.class);
        // The demo user's number already belongs to an account, so binding it is refused. A free
        // number finishes the screen, is saved under sj, and makes the server find a user by it.
        submit(b, R.id.bt_bind, new int[]{R.id.et_phone}, TestServer.DEMO);
        waitToast("该手机号已被绑定");
        submit(b, R.id.bt_bind, new int[]{R.id.et_phone}, "13600000000");
        TestServer.waitFor(() -> b.isFinishing());
        assertEquals("13600000000", pref("sj"));
        assertNotNull(server.state().userByMobile("13600000000"));
    }

    @Test
    public void changedLoginPasswordIsTheOneThatWorks() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        UpdatePasswordActivity u = open(UpdatePasswordActivity.class);
        int[] f = {R.id.et_oldpwd, R.id.et_newpwd, R.id.et_newpwd_agin};
        // The checks run in this order: an empty old password and a mismatched repeat are refused
        // locally, then a wrong old password is refused by the server. Only the last, correct
        // submit changes the password.
        submit(u, R.id.bt_update_pwd, f, "", "abcdef", "abcdef");
        assertEquals("请输入原密码和新密码", ShadowToast.getTextOfLatestToast());
        submit(u, R.id.bt_update_pwd, f, "123456", "abcdef", "abcdeg");
        assertEquals("两次新密码不一样", ShadowToast.getTextOfLatestToast());
        submit(u, R.id.bt_update_pwd, f, "111111", "abcdef", "abcdef");
        waitToast("原密码错误");
        submit(u, R.id.bt_update_pwd, f, "123456", "abcdef", "abcdef");
        TestServer.waitFor(() -> u.isFinishing());
        State st = server.state();
        // State.login returns null for a wrong password. So afterwards the old password must fail
        // and the new one must work.
        assertNull(st.login(TestServer.DEMO, "123456"));
        assertNotNull(st.login(TestServer.DEMO, "abcdef"));
    }

    @Test
    public void settingThePayPasswordTakesTwoEqualEntriesAndTellsTheOtherScreens() throws Exception {
        loginThroughScreen(WANG);
        // SecurityInfoActivity and SettingPayingPasswordActivity are opened before the password is
        // set. This lets the test check that a successful set finishes the setting screen and
        // relabels the security screen's row.
        SecurityInfoActivity s = open(SecurityInfoActivity.class);
        SettingPayingPasswordActivity sp = open(SettingPayingPasswordActivity.class);
        click(sp, R.id.bt_pay_pwd);
        assertEquals(InputPwdActivity.class.getName(), next(sp));

        InputPwdActivity in = open(InputPwdActivity.class);
        int[] f = {R.id.et_pay_pwd, R.id.et_pay_pwd_again};
        submit(in, R.id.bt_set_pwd, f, "", "");
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        submit(in, R.id.bt_set_pwd, f, "112233", "112234");
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
        submit(in, R.id.bt_set_pwd, f, "112233", "112233");
        TestServer.waitFor(() -> in.isFinishing());
        assertEquals("1", pref("ispay"));
        assertEquals("112233", server.state().userByMobile(WANG).get("pay_pwd"));
        assertTrue(sp.isFinishing());
        assertEquals("修改支付密码", text(s, R.id.tv_zf));
    }

    @Test
    public void changingAndResettingThePayPasswordCheckTheOldOne() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        // The later checks read pay_pwd from this same map after each change. The test therefore
        // relies on the server updating the user's map in place.
        Map<String, Object> user = server.state().userByMobile(TestServer.DEMO);
        UpdatePayingPasswordActivity u = open(UpdatePayingPasswordActivity.class);
        int[] f = {R.id.et_oldpwds, R.id.et_newpwds, R.id.et_newpwd_agins};
        submit(u, R.id.bt_update_pwds, f, "000000", "222222", "222222");
        waitToast("原支付密码错误");
        submit(u, R.id.bt_update_pwds, f, "123456", "222222", "222222");
        TestServer.waitFor(() -> u.isFinishing());
        assertEquals("222222", user.get("pay_pwd"));
        // The reset link on the change screen opens CzPaypwdActivity.
        click(u, R.id.tv_czmm);
        assertEquals(CzPaypwdActivity.class.getName(), next(u));

        CzPaypwdActivity c = open(CzPaypwdActivity.class);
        int[] g = {R.id.et_login_pwd, R.id.et_pay_pwd, R.id.et_pay_pwd_again};
        // The mismatch of the two new entries is caught before the login password is checked. A
        // wrong login password is then refused by the server, and the correct one stores the new
        // payment password.
        submit(c, R.id.bt_reset, g, "123456", "333333", "333334");
        assertEquals("两次新密码不一样", ShadowToast.getTextOfLatestToast());
        submit(c, R.id.bt_reset, g, "654321", "333333", "333333");
        waitToast("登录密码错误");
        submit(c, R.id.bt_reset, g, "123456", "333333", "333333");
        TestServer.waitFor(() -> c.isFinishing());
        assertEquals("333333", user.get("pay_pwd"));
    }

    @Test
    public void aReplacedOrUnknownTokenShowsTheReloginDialog() throws Exception {
        TestServer.loginAs(TestServer.DEMO);
        // A second server-side login replaces the token that loginAs gave the app. The next
        // request must show the other-login dialog and leave the screen open.
        server.state().login(TestServer.DEMO, TestServer.PASSWORD);
        InputPwdActivity in = open(InputPwdActivity.class);
        submit(in, R.id.bt_set_pwd, new int[]{R.id.et_pay_pwd, R.id.et_pay_pwd_again}, "112233", "112233");
        waitDialog(R.id.tv_info, in.getString(R.string.other_login_tips));
        assertFalse(in.isFinishing());

        // A token the server has never issued produces a different message, again_login_tips.
        // Confirming that dialog starts LoginActivity.
        SharedPrefUtil.saveString(in, "token", "unknown");
        VerifiedActivity v = open(VerifiedActivity.class);
        submit(v, R.id.bt_verified, new int[]{R.id.et_name, R.id.et_id_card}, "王芳", "11010119900101123X");
        waitDialog(R.id.tv_info, v.getString(R.string.again_login_tips));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_inspect).performClick();
        assertEquals(LoginActivity.class.getName(), next(v));
    }
}

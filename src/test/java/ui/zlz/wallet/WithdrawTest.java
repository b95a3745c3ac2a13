/*
 * Drives the withdrawal screen and the withdrawal record list against the test backend, then
 * checks what the backend holds: the user's money, the tx_log rows and the broadcasts sent. setUp
 * logs in as the demo user and stores the real-name, payment-password and name preferences the
 * screens read. A test reaches a refusal by turning one of those preferences off. The helpers
 * follow the screen's order: pick a card, type an amount, tap 提现, confirm the rules and tips
 * dialogs, then answer the password dialog.
 */
package ui.zlz.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.account.TiXianActivity;
import ui.zlz.activity.account.TiXianRecordActivity;
import ui.zlz.activity.account.updateinfo.ChooseBankActivity;
import ui.zlz.activity.account.updateinfo.SettingPayingPasswordActivity;
import ui.zlz.utils.SharedPrefUtil;

/** J29 withdrawing and its refusals, J30 withdrawal records and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.loginAs(TestServer.DEMO);
        // With "smz" and "ispay" at "1" both flag checks pass; screenChecksBeforeAsking sets each
        // one to "0" to reach its refusal.
        SharedPrefUtil.saveString(app, "smz", "1");
        SharedPrefUtil.saveString(app, "ispay", "1");
        SharedPrefUtil.saveString(app, "realName", "李明");
    }

    /**
     * Reads the money of users row 1, the row these withdrawals change, straight from backend
     * state, accepting any Number type.
     */
    private double balance() {
        return ((Number) server.state().find("users", 1).get("money")).doubleValue();
    }

    private TiXianActivity screen() {
        // The "5000.00" extra is the available amount, shown as 可提现金额 and used by the balance
        // check.
        return Robolectric.buildActivity(TiXianActivity.class,
                new Intent(app, TiXianActivity.class).putExtra("accountYe", "5000.00")).setup().get();
    }

    private void pickCard() {
        // Selects card 1 by broadcasting the selection instead of opening the bank chooser; idle()
        // lets the screen's receiver run before the next tap.
        app.sendBroadcast(new Intent("selected_bank_card").putExtra("card_id", "1").putExtra("card_num", "6222021234567890123"));
        idle();
    }

    /** Types the amount, taps 提现 and confirms the rules and the tips dialogs. */
    private void ask(TiXianActivity a, String amount) throws Exception {
        ((EditText) a.findViewById(R.id.et_txje)).setText(amount);
        // Kept so that the wait ends only when this tap raised a new dialog, not on one left over
        // from an earlier call.
        final Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.bt_tx).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // The first confirm closes the rules dialog and the second closes the tips dialog shown
        // after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_inspect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_inspect).performClick();
        idle();
    }

    private void payWith(String password) {
        Dialog pwd = ShadowDialog.getLatestDialog();
        // Fails here if the screen showed something other than the password prompt.
        assertEquals("请输入支付密码", ((TextView) pwd.findViewById(R.id.dialog_title)).getText().toString());
        ((EditText) pwd.findViewById(R.id.editText)).setText(password);
        pwd.findViewById(R.id.dialog_positive).performClick();
    }

    @Test
    public void withdrawalLowersTheBalanceAndIsRecorded() throws Exception {
        TiXianActivity a = screen();
        assertEquals("可提现金额：5000.00", ((TextView) a.findViewById(R.id.tv_ktx)).getText().toString());
        a.findViewById(R.id.rl_yhk).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseBankActivity.class.getName(), choose.getComponent().getClassName());
        // Tapping the card row only starts ChooseBankActivity, so the test builds that activity
        // from the started intent and waits for its one card to load.
        final ListView cards = (ListView) Robolectric.buildActivity(ChooseBankActivity.class, choose).setup().get()
                .findViewById(R.id.lv_choose_bank);
        TestServer.waitFor(() -> cards.getAdapter().getCount() == 1);
        cards.performItemClick(null, 0, 0);
        idle();
        // Only the last four digits of 6222021234567890123 are shown.
        assertEquals("尾号0123储蓄卡", ((TextView) a.findViewById(R.id.tv_card_num)).getText().toString());

        ((EditText) a.findViewById(R.id.et_txje)).setText("200");
        a.findViewById(R.id.bt_tx).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog rules = ShadowDialog.getLatestDialog();
        // The rules text repeats the amount with two decimals, so 200 becomes 200.00.
        assertEquals("本次提现金额200.00元。每月可免费提现3次，超出后每笔收取手续费2.00元。",
                ((TextView) rules.findViewById(R.id.tv_info)).getText().toString());
        rules.findViewById(R.id.confirm_inspect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_inspect).performClick();
        payWith("123456");
        // The screen finishes only after the backend has accepted the password and the withdrawal;
        // 5000 minus 200 leaves 4800.
        TestServer.waitFor(a::isFinishing);
        assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(4800.0, balance(), 0.001);
        List<Map<String, Object>> log = server.state().where("tx_log", "user_id", 1);
        // The newest tx_log row of user 1 is the one this withdrawal wrote.
        Map<String, Object> row = log.get(log.size() - 1);
        assertEquals("200.00", row.get("tx_money"));
        assertEquals("1", row.get("type"));
        boolean told = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            told |= "withdraw_success_refresh_account".equals(i.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void screenChecksBeforeAsking() throws Exception {
        TiXianActivity a = screen();
        // The flag is changed after the screen was built, so it is read at tap time. Each later
        // step first satisfies the check before it.
        SharedPrefUtil.saveString(app, "smz", "0");
        a.findViewById(R.id.bt_tx).performClick();
        assertEquals(app.getString(R.string.smz_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)).getText().toString());

        SharedPrefUtil.saveString(app, "smz", "1");
        a.findViewById(R.id.bt_tx).performClick();
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        pickCard();
        a.findViewById(R.id.bt_tx).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        ask(a, "50");
        // Amounts are judged only after both dialogs are confirmed: 50 is under the 100 minimum
        // and 6000 is over the 5000 available.
        assertEquals("不足100，无法提现", ShadowToast.getTextOfLatestToast());
        ask(a, "6000");
        assertEquals("余额不足，无法提现", ShadowToast.getTextOfLatestToast());

        SharedPrefUtil.saveString(app, "ispay", "0");
        ask(a, "200");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("你还没有设置支付密码", ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString());
        d.findViewById(R.id.dialog_positive).performClick();
        assertEquals(SettingPayingPasswordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // None of the refusals reached the backend's money.
        assertEquals(5000.0, balance(), 0.001);
    }

    @Test
    public void withoutABalanceOrANumberTheWithdrawalIsRefused() throws Exception {
        // Built without the accountYe extra, so the screen has no available amount. A lone dot
        // counts as no amount, and even 200 is over the balance.
        TiXianActivity a = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        pickCard();
        ((EditText) a.findViewById(R.id.et_txje)).setText(".");
        a.findViewById(R.id.bt_tx).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ask(a, "200");
        assertEquals("余额不足，无法提现", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPaymentPasswordIsRefused() throws Exception {
        TiXianActivity a = screen();
        pickCard();
        ask(a, "200");
        payWith("654321");
        TestServer.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong password the screen stays open and the money is untouched.
        assertFalse(a.isFinishing());
        assertEquals(5000.0, balance(), 0.001);
    }

    private static View row(ListView lv, int position) {
        // Builds a new row view from the adapter with nothing to reuse, so it shows the adapter's
        // current data for that position.
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void cancellingAPendingWithdrawalRefundsIt() throws Exception {
        TiXianRecordActivity a = Robolectric.buildActivity(TiXianRecordActivity.class).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.lv_tixian_record);
        // Row 0 is pending and named from the realName stored in setUp; row 1 can't be cancelled;
        // row 2 is approved.
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 3);
        View pending = row(lv, 0);
        assertEquals("申请中", ((TextView) pending.findViewById(R.id.tv_apply_state)).getText().toString());
        assertEquals("申请人:  李明", ((TextView) pending.findViewById(R.id.tv_tixian_applicant)).getText().toString());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_tixian_cancel).getVisibility());
        assertEquals("已通过", ((TextView) row(lv, 2).findViewById(R.id.tv_apply_state)).getText().toString());

        pending.findViewById(R.id.tv_tixian_cancel).performClick();
        // A fresh row view is built on each poll because the earlier one would not update.
        // Cancelling returns the pending amount, so 5000 becomes 5500.
        TestServer.waitFor(() -> "已取消".equals(((TextView) row(lv, 0).findViewById(R.id.tv_apply_state)).getText().toString()));
        assertEquals(5500.0, balance(), 0.001);

        // Sends a cancel for record "1" straight through the activity, with no row view; the
        // backend refuses it and the balance stays at 5500.
        a.setOnClickListener(null, "1");
        TestServer.waitFor(() -> "该提现申请不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5500.0, balance(), 0.001);
    }
}

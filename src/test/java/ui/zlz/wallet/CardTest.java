/*
 * Robolectric tests for the bank-card screens: the card list and its detail page, the add-card
 * form with its region and branch pickers, and the card chooser that reports the picked card by
 * broadcast. Every test logs in as the demo user and sets the "smz" preference to "1", which the
 * add button checks before opening the form. Tests then drive the activities, wait on server
 * replies with TestServer.waitFor, and check views, toasts, dialogs, broadcasts and the rows
 * stored in server.state().
 */
package ui.zlz.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.activity.account.AddUnionPayingCardActivity;
import ui.zlz.activity.account.ClickingUnionPayingCardActivity;
import ui.zlz.activity.account.MyUnionPayingCardActivity;
import ui.zlz.activity.account.updateinfo.ChooseBankActivity;
import ui.zlz.activity.account.updateinfo.VerifiedActivity;
import ui.zlz.bean.UnCardBean;
import ui.zlz.utils.SharedPrefUtil;

/** J27 card list and detail, J28 adding a card, the card chooser of the withdraw screen. */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends ServerTest {
    /**
     * The application context, used for shared preferences, string resources and the recorded
     * broadcasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.loginAs(TestServer.DEMO);
        // "smz" set to "1" lets the add button open the form directly. addingNeedsRealName sets it
        // to "0" to reach the verification dialog instead.
        SharedPrefUtil.saveString(app, "smz", "1");
    }

    /**
     * Waits until the list has more than row items, then clicks that row with no view, with the
     * position as id. The idle runs any work the click posts, such as starting the next activity.
     */
    private static void clickRow(final ListView lv, int row) throws Exception {
        TestServer.waitFor(() -> lv.getAdapter().getCount() > row);
        lv.performItemClick(null, row, row);
        idle();
    }

    /**
     * Reads the text of a TextView inside a dialog.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void cardListOpensTheCardsDetail() throws Exception {
        MyUnionPayingCardActivity a = Robolectric.buildActivity(MyUnionPayingCardActivity.class).setup().get();
        clickRow((ListView) a.findViewById(R.id.lv_myun), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ClickingUnionPayingCardActivity.class.getName(), next.getComponent().getClassName());

        ClickingUnionPayingCardActivity d = Robolectric.buildActivity(ClickingUnionPayingCardActivity.class, next).setup().get();
        assertEquals("中国工商银行", ((TextView) d.findViewById(R.id.tv_bankname)).getText().toString());
        // The detail page masks the number and shows only its last four digits, grouped by double
        // spaces.
        assertEquals("****  ****  ****  0123", ((TextView) d.findViewById(R.id.tv_card_num)).getText().toString());
        assertEquals("95588", ((TextView) d.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals("北京朝阳支行", ((TextView) d.findViewById(R.id.tv_khh)).getText().toString());
    }

    @Test
    public void aCardWithoutImagesDoesNotShowTheRecycledRowsImages() throws Exception {
        // Images of its own: Glide joins loads of the same URL, and one left by another test never ends.
        server.state().find("cards", 1).put("logo_img_url", "Upload/bank/recycled_logo.png");
        server.state().find("cards", 1).put("bg_img_url", "Upload/bank/recycled_bg.png");
        MyUnionPayingCardActivity a = Robolectric.buildActivity(MyUnionPayingCardActivity.class).setup().get();
        final ListView lv = a.findViewById(R.id.lv_myun);
        // The list's single child appears only after the card reply has been bound.
        TestServer.waitFor(() -> lv.getChildCount() == 1);
        final View row = lv.getChildAt(0);
        final ImageView logo = row.findViewById(R.id.iv_card);
        final View bg = row.findViewById(R.id.ll_bg);
        // Waits until the logo is no longer the e_logo placeholder and the background is a Glide
        // bitmap. Both loads must have finished, so the rebind below has real images to clear.
        TestServer.waitFor(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.e_logo
                && bg.getBackground() instanceof GlideBitmapDrawable);
        // The card as a reply without image URLs parses (the server replacement always sends them).
        UnCardBean.DataBeanX.DataBean plain = (UnCardBean.DataBeanX.DataBean) lv.getAdapter().getItem(0);
        // With both URLs cleared, rebinding the same row view through getView acts like a recycled
        // row being reused for a card without images.
        plain.setLogo_img_url(null);
        plain.setBg_img_url(null);
        lv.getAdapter().getView(0, row, lv);
        idle();
        // After the rebind, both the logo and the background fall back to their placeholder
        // drawables instead of keeping the earlier images.
        assertEquals(R.drawable.e_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.z_weizhi1, shadowOf(bg.getBackground()).getCreatedFromResId());
    }

    @Test
    public void addingNeedsRealName() {
        MyUnionPayingCardActivity a = Robolectric.buildActivity(MyUnionPayingCardActivity.class).setup().get();
        a.findViewById(R.id.rl_addun).performClick();
        // With "smz" at "1", the add row opens the form directly.
        assertEquals(AddUnionPayingCardActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        SharedPrefUtil.saveString(app, "smz", "0");
        a.findViewById(R.id.rl_addun).performClick();
        // With "smz" at "0", the same tap shows a dialog with the real-name tip instead. Its
        // confirm button leads to VerifiedActivity.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.smz_tips), text(d, R.id.tv_info));
        d.findViewById(R.id.confirm_inspect).performClick();
        assertEquals(VerifiedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the add form and fills in the name and card number. It returns only after the
     * activity's mSeletorBeans field is set, so the region picker has its data when it is opened.
     */
    private AddUnionPayingCardActivity form(String name, String number) throws Exception {
        final AddUnionPayingCardActivity a = Robolectric.buildActivity(AddUnionPayingCardActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_ckr)).setText(name);
        ((EditText) a.findViewById(R.id.et_ckrnum)).setText(number);
        TestServer.waitFor(() -> ReflectionHelpers.getField(a, "mSeletorBeans") != null);
        return a;
    }

    /** Picks 北京市 / 北京市 / 朝阳区 in the region picker. */
    private static void pickRegion(AddUnionPayingCardActivity a) {
        a.findViewById(R.id.tv_cs).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView options = (ListView) picker.findViewById(R.id.selector_list);
        // The three taps go to the same list as it steps down a level each time. Rows 0, 0 and 1
        // give the province, city and district named above.
        for (int row : new int[]{0, 0, 1}) {
            shadowOf(options).performItemClick(row);
            idle();
        }
        // The picker closes by itself after the third level is chosen.
        assertTrue(!picker.isShowing());
    }

    @Test
    public void addedCardIsStoredAndListed() throws Exception {
        final AddUnionPayingCardActivity a = form("李明", "6222029876543210");
        pickRegion(a);
        assertEquals("北京市北京市朝阳区", ((TextView) a.findViewById(R.id.tv_cs)).getText().toString());

        a.findViewById(R.id.tv_zh).performClick();
        // Tapping the branch field with a region set brings a branch-list dialog, together with
        // the toast asking for a branch.
        TestServer.waitFor(() -> "请选择开户支行".equals(ShadowToast.getTextOfLatestToast()));
        ListView branches = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_list);
        assertEquals(4, branches.getAdapter().getCount());
        shadowOf(branches).performItemClick(1);
        // Picking row 1 of the four branches writes its name into the branch field.
        assertEquals("北京海淀支行", ((TextView) a.findViewById(R.id.tv_zh)).getText().toString());

        a.findViewById(R.id.bt_add).performClick();
        // A successful add finishes the form and sends the broadcast that refreshes the card list.
        TestServer.waitFor(a::isFinishing);
        assertEquals("jump_refresh_my_card_list", shadowOf(app).getBroadcastIntents().get(0).getAction());
        List<Map<String, Object>> cards = server.state().where("cards", "user_id", 1);
        // The demo user had one card, so the new card is the second row, with the bank, branch and
        // city taken from the form.
        assertEquals(2, cards.size());
        assertEquals("中国工商银行", cards.get(1).get("card_name"));
        assertEquals("北京海淀支行", cards.get(1).get("open_bank_name"));
        assertEquals("北京市", cards.get(1).get("city"));

        MyUnionPayingCardActivity list = Robolectric.buildActivity(MyUnionPayingCardActivity.class).setup().get();
        clickRow((ListView) list.findViewById(R.id.lv_myun), 1);
        // The new card's list row passes its full number, unmasked, to the detail page.
        assertEquals("6222029876543210", shadowOf(list).getNextStartedActivity().getStringExtra("num"));
    }

    @Test
    public void cardFormChecks() throws Exception {
        // Checks run in order. An empty name is reported when the region field is tapped.
        AddUnionPayingCardActivity a = form("", "6222029876543210");
        a.findViewById(R.id.tv_cs).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_ckr)).setText("李明");
        ((EditText) a.findViewById(R.id.et_ckrnum)).setText("6222029876");
        a.findViewById(R.id.tv_zh).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_ckrnum)).setText("6222029876543210");
        a.findViewById(R.id.bt_add).performClick();
        // Submitting without a region asks for a city. Tapping the branch field without one brings
        // a city-error toast, which arrives asynchronously.
        assertEquals("请选择开户城市！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_zh).performClick();
        TestServer.waitFor(() -> "开户城市错误！".equals(ShadowToast.getTextOfLatestToast()));

        pickRegion(a);
        a.findViewById(R.id.tv_zh).performClick();
        TestServer.waitFor(() -> "请选择开户支行".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the branch dialog without a choice leaves the branch empty, so submitting asks
        // for a branch.
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.bt_add).performClick();
        assertEquals("请选择开户支行！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unverifiedUserCannotBindACard() throws Exception {
        // Logs in as a second account, whose cards are stored with user_id 2.
        TestServer.loginAs("13900000000");
        AddUnionPayingCardActivity a = form("小王", "6222029876543210");
        pickRegion(a);
        a.findViewById(R.id.tv_zh).performClick();
        TestServer.waitFor(() -> "请选择开户支行".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_list)).performItemClick(0);
        a.findViewById(R.id.bt_add).performClick();
        // The server refuses the bind, so the form stays open and no card row is stored for that
        // user.
        TestServer.waitFor(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
        assertEquals(0, server.state().where("cards", "user_id", 2).size());
    }

    @Test
    public void chooserSendsTheTappedCard() throws Exception {
        ChooseBankActivity a = Robolectric.buildActivity(ChooseBankActivity.class).setup().get();
        // Clicking the first card finishes the chooser and broadcasts that card's id, name, full
        // number, type and logo path.
        clickRow((ListView) a.findViewById(R.id.lv_choose_bank), 0);
        assertTrue(a.isFinishing());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("selected_bank_card", sent.getAction());
        assertEquals("1", sent.getStringExtra("card_id"));
        assertEquals("中国工商银行", sent.getStringExtra("card_name"));
        assertEquals("6222021234567890123", sent.getStringExtra("card_num"));
        assertEquals("储蓄卡", sent.getStringExtra("card_type"));
        assertEquals("Upload/bank/icbc_logo.png", sent.getStringExtra("card_logo_img_url"));
    }
}

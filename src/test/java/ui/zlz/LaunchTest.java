/*
 * Robolectric tests of the launch path and the main screen's tabs and back key. splashThenNext
 * runs the splash for 2 s of looper time and returns the screen it started. The tests then build
 * that screen from the intent themselves, because Robolectric records started activities without
 * launching them. Each test starts with empty preferences, which is what lets the first-launch
 * case see no guide flag.
 */
package ui.zlz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ui.zlz.activity.MainActivity;
import ui.zlz.activity.SpActivity;
import ui.zlz.activity.account.LoginActivity;
import ui.zlz.home.GuideActivity;
import ui.zlz.storage.PrefUtils;
import ui.zlz.utils.SharedPrefUtil;

/** J1 launch path and J3 tabs / leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Checks that the splash is still open before the 2000 ms have passed and closed after them,
     * then returns the intent it started.
     */
    private Intent splashThenNext() {
        SpActivity sp = Robolectric.buildActivity(SpActivity.class).setup().get();
        assertFalse(sp.isFinishing());
        // Advancing the main looper's clock by 2000 ms runs the splash's delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(sp.isFinishing());
        return shadowOf(sp).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsGuideWhoseButtonOpensMain() {
        Intent next = splashThenNext();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.bt_start).performClick();
        // Clicking the guide's start button must set this flag; laterLaunchGoesStraightToMain sets
        // the same flag to skip the guide.
        assertTrue(PrefUtils.getBoolean(guide, "guide_showed", false));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("update_status", false));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // Sets the flag on the application context before the splash is built, so the splash reads
        // it already set.
        PrefUtils.setBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "guide_showed", true);
        Intent next = splashThenNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("update_status", false));
    }

    @Test
    public void accountTabNeedsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Checks the tab count and the expected label on the third tab's custom view.
        assertEquals(4, tabs.getTabCount());
        assertEquals("福利", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_tab)).getText().toString());

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        // Without a token, choosing the fourth tab leaves the pager on page 1 and opens a dialog
        // instead.
        tabs.getTabAt(3).select();
        assertEquals(1, pager.getCurrentItem());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog's confirm button must start the login screen.
        dialog.findViewById(R.id.confirm_inspect).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With a token stored, the same tab is allowed.
        SharedPrefUtil.saveString(main, "token", "t");
        // Tab 0 is selected first so that choosing tab 3 is a new selection and not a reselection
        // of the tab tried above.
        tabs.getTabAt(0).select();
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.onBackPressed();
        // The first back press only shows the exit hint and keeps the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right away, with no looper time in between, closes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

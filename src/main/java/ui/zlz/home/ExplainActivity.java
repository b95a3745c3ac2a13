/*
 * Fills the shared tab screen with three pages, pairing each title with the fragment at the same
 * position, so the two lists must stay in the same order.
 */
package ui.zlz.home;

import ui.zlz.fragment.ExplainAboutMeFragment;
import ui.zlz.fragment.ExplainRegisterFragment;
import ui.zlz.fragment.ExplainRentFragment;

/**
 * 平台说明: about the platform, registration and renting.
 */
public class ExplainActivity extends HomeTabsActivity {

    @Override
    protected void initView() {
        showTabs("平台说明", new String[]{"关于我们", "注册说明", "租赁说明"},
                new ExplainAboutMeFragment(), new ExplainRegisterFragment(), new ExplainRentFragment());
    }
}

package ui.zlz.home;

import ui.zlz.fragment.CustomerNewbieFragment;
import ui.zlz.fragment.CustomernExitFragment;
import ui.zlz.fragment.CustomernInviteFragment;

/**
 * 帮助中心: the questions and answers on getting started, invitations and surrender.
 */
public class HelpActivity extends HomeTabsActivity {

    @Override
    protected void initView() {
        showTabs("帮助中心", new String[]{"新手指引", "邀请好友", "退租"},
                new CustomerNewbieFragment(), new CustomernInviteFragment(), new CustomernExitFragment());
    }
}

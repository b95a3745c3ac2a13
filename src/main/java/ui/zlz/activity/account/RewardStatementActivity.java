/*
 * Shows a static reward-explanation screen: setView inflates its layout and initView sets the
 * title.
 */
package ui.zlz.activity.account;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;

public class RewardStatementActivity extends BaseActivity {

	@Override
	public void setView() {
		setContentView(R.layout.activity_reward_statement);

	}

	@Override
	protected void initView() {
		setTitle("奖励说明");

	}

}

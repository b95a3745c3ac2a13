/*
 * Shows the static fragment_explain_aboutme layout; initData and startLoad are empty, so nothing
 * is bound or loaded.
 */
package ui.zlz.fragment;

import ui.zlz.R;
import ui.zlz.base.BaseFragment;

/**
 * 关于我们的说明
 */
public class ExplainAboutMeFragment extends BaseFragment {
    @Override
    protected int setContentView() {
        return R.layout.fragment_explain_aboutme;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void startLoad() {

    }

}

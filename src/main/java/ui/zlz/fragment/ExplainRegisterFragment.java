/*
 * Shows the static fragment_explain_register layout; initData and startLoad are empty, so nothing
 * is bound or loaded.
 */
package ui.zlz.fragment;

import ui.zlz.R;
import ui.zlz.base.BaseFragment;

/**
 * 注册和个人信息的说明
 */
public class ExplainRegisterFragment extends BaseFragment {
    @Override
    protected int setContentView() {
        return R.layout.fragment_explain_register;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void startLoad() {

    }

}

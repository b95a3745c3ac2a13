/*
 * Shows the static fragment_explain_rent layout; initData and startLoad are empty, so nothing is
 * bound or loaded.
 */
package ui.zlz.fragment;

import ui.zlz.R;
import ui.zlz.base.BaseFragment;

/**
 * 租赁相关的说明
 */
public class ExplainRentFragment extends BaseFragment {

    @Override
    protected int setContentView() {
        return R.layout.fragment_explain_rent;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void startLoad() {

    }


}

package ui.zlz.activity.account;

import android.widget.FrameLayout;

import ui.zlz.base.BaseActivity;

public class FundsRecordActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(new FrameLayout(this));
    }
}

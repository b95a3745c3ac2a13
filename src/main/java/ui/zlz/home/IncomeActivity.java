package ui.zlz.home;

import android.widget.FrameLayout;

import ui.zlz.base.BaseActivity;

public class IncomeActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(new FrameLayout(this));
    }
}

package ui.zlz.home;

import android.widget.FrameLayout;

import ui.zlz.base.BaseActivity;

public class ExplainActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(new FrameLayout(this));
    }
}

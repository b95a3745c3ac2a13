package ui.zlz.home;

import android.widget.FrameLayout;

import ui.zlz.base.BaseActivity;

public class HelpActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(new FrameLayout(this));
    }
}

package ui.zlz.welfare;

import android.widget.FrameLayout;

import ui.zlz.base.BaseActivity;

public class TopExclusiveContentActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(new FrameLayout(this));
    }
}

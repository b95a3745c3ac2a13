package ui.zlz.home;

import android.widget.FrameLayout;

import ui.zlz.base.BaseActivity;

public class RankingActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(new FrameLayout(this));
    }
}

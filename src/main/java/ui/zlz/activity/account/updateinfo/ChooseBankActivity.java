package ui.zlz.activity.account.updateinfo;

import android.widget.FrameLayout;

import ui.zlz.base.BaseActivity;

public class ChooseBankActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(new FrameLayout(this));
    }
}

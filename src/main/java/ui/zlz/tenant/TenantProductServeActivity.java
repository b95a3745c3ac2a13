package ui.zlz.tenant;

import android.widget.FrameLayout;

import ui.zlz.base.BaseActivity;

public class TenantProductServeActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(new FrameLayout(this));
    }
}

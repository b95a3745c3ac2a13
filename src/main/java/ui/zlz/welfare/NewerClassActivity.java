/*
 * Shows a fixed beginner-class layout under its own title, with no other behavior.
 */
package ui.zlz.welfare;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;

public class NewerClassActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.newer_class);
    }

    @Override
    protected void initView() {
        setTitle("新手入门小课堂");
    }
}

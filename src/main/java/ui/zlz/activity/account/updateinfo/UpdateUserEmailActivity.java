package ui.zlz.activity.account.updateinfo;

/**
 * 修改邮箱：the same field and request as binding one.
 */
public class UpdateUserEmailActivity extends BindingEmailActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitle("修改邮箱");
    }
}

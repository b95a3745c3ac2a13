/*
 * Shows the account screen: it loads the stored header image into the round avatar, opens one
 * screen per row, logs out, and offers to clear the cache. setView runs first: it sets the layout,
 * passes the activity to Zlzapplication.addActivity and calls init, which wires the clicks and
 * loads the avatar. onResume loads the avatar again with the same rules, so a changed "headerImg"
 * value shows when the user comes back. Logout calls Zlzapplication.clearActivity, empties the
 * stored preferences and opens LoginActivity. The cache row measures the cache size first and then
 * asks in a dialog before it clears anything.
 */
package ui.zlz.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ui.zlz.R;
import ui.zlz.activity.account.updateinfo.AccountInfoDetailActivity;
import ui.zlz.activity.account.updateinfo.SecurityInfoActivity;
import ui.zlz.base.BaseActivity;
import ui.zlz.utils.DataUtils;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.CircleImageView;

/*
 *  账号信息
 */

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in init and used again by onResume, so init must run before the first onResume
     * loads an image.
     */
    private CircleImageView imageView;

    @Override
    public void setView() {
        setContentView(R.layout.activity_account_info);
        // Pairs with the Zlzapplication.clearActivity call in the logout branch of onClick.
        Zlzapplication.addActivity(this);
        init();
    }

    private void init() {
        setTitle("账户信息");
        imageView = (CircleImageView) findViewById(R.id.iv_infotx);
        RelativeLayout rl_tx = (RelativeLayout) findViewById(R.id.rl_tx);
        RelativeLayout rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        RelativeLayout rl_accsafe = (RelativeLayout) findViewById(R.id.rl_accsafe);
        RelativeLayout rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
        RelativeLayout rl_cach = (RelativeLayout) findViewById(R.id.rl_cach);
        Button btn_outlogin = (Button) findViewById(R.id.bt_outlogin);

        rl_tx.setOnClickListener(this);
        rl_info.setOnClickListener(this);
        rl_accsafe.setOnClickListener(this);
        rl_bankcard.setOnClickListener(this);
        btn_outlogin.setOnClickListener(this);
        rl_cach.setOnClickListener(this);

        // A stored value that does not start with "http" is taken as a relative path and joined to
        // the fixed server base. replaceAll removes every backslash, so a stored "img\/a.jpg"
        // becomes "img/a.jpg". If loading fails, the touxiang placeholder is shown.
        if (!SharedPrefUtil.getString(this, "headerImg", "").startsWith("http")) {
            Glide.with(this).load("https://api.rental.example/" + SharedPrefUtil.getString(this, "headerImg", "").replaceAll("\\\\", ""))
                    .error(R.mipmap.touxiang).fitCenter().into(imageView);
        } else {
            Glide.with(this).load(SharedPrefUtil.getString(this, "headerImg", "").replaceAll("\\\\", ""))
                    .error(R.mipmap.touxiang).fitCenter().into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id opens its own screen, and the logout and cache ids run inline. Ids not
        // listed here do nothing.
        switch (v.getId()) {
            case R.id.rl_tx:
                startActivity(new Intent(this, AccountInfoDetailActivity.class));
                break;
            case R.id.rl_info:
                startActivity(new Intent(this, PersonalBasicInfoActivity.class));
                break;
            case R.id.rl_accsafe:
                startActivity(new Intent(this, SecurityInfoActivity.class));
                break;
            case R.id.rl_bankcard:
                startActivity(new Intent(this, MyUnionPayingCardActivity.class));
                break;
            case R.id.bt_outlogin:
                // Logout order: clear the registered activities, blank the "token" entry, call
                // SharedPrefUtil.clear, then open the login screen.
                Zlzapplication.clearActivity();
                SharedPrefUtil.saveString(this, "token", "");
                SharedPrefUtil.clear(this);
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                break;
            case R.id.rl_cach:
                try {
                    // If measuring the cache size throws, the error is only printed and no dialog
                    // appears.
                    String cach = DataUtils.getTotalCacheSize(this);
                    showClearCacheDialog(cach);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onResume() {
        // Repeats init's avatar logic so an image changed on the detail screen shows on return.
        super.onResume();
        //从资料修改页面回来刷新
        if (!SharedPrefUtil.getString(this, "headerImg", "").startsWith("http")) {
            Glide.with(this).load("https://api.rental.example/" + SharedPrefUtil.getString(this, "headerImg", "").replaceAll("\\\\", ""))
                    .error(R.mipmap.touxiang).fitCenter().into(imageView);
        } else {
            Glide.with(this).load(SharedPrefUtil.getString(this, "headerImg", "").replaceAll("\\\\", ""))
                    .error(R.mipmap.touxiang).fitCenter().into(imageView);
        }
    }

    //清理缓存对话框
    public void showClearCacheDialog(String cach) {

        // A new dialog is built on every tap. Its confirm and cancel buttons both dismiss it.
        final Dialog mDialog = new Dialog(this, R.style.select_dialog);
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);

        TextView tv_info = (TextView) mDialog.findViewById(R.id.tv_info);
        // The size string measured by onClick fills the clear_app_tips format string.
        tv_info.setText(String.format(getResources().getString(R.string.clear_app_tips), cach));
        TextView confirm_inspect = (TextView) mDialog.findViewById(R.id.confirm_inspect);
        confirm_inspect.setText("清理");
        TextView cancel_inspect = (TextView) mDialog.findViewById(R.id.cancel_inspect);
        confirm_inspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataUtils.clearAllCache(AccountInfoActivity.this);
                // The cache is cleared in every case, but the toast shows only when the size
                // measured before opening was not exactly "0K".
                if (!cach.equals("0K")) {
                    ToastUtil.show("清理完成");
                }
                mDialog.dismiss();
            }
        });
        cancel_inspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}

/*
 * Screens share this class's state through the fields and views it looks up. setView must set the
 * layout before initView runs, because setTitle and initLoading find their views in it. llLoading
 * is filled by initLoading and read by hideLoading. The two dialogs are built anew on each call
 * and keep no reference after they are shown. Whether the user counts as logged in is read from
 * the stored "token".
 */
package ui.zlz.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ui.zlz.R;
import ui.zlz.activity.account.LoginActivity;
import ui.zlz.utils.SharedPrefUtil;

/**
 * Base of the app's screens: onCreate calls setView (the subclass sets its layout) and then
 * initView. It gives the shared title bar, the loading panel and the two login dialogs, in the
 * same shape as BaseFragment.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until initLoading runs, so calling hideLoading first does nothing.
     */
    private LinearLayout llLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If setView does not call setContentView, later findViewById calls return null and the
        // null checks below silently skip the title and loading panel.
        setView();
        initView();
    }

    public abstract void setView();

    protected void initView() {
    }

    /**
     * Writes the title bar's text; its back area closes the screen.
     */
    public void setTitle(String title) {
        // Layouts without a title bar are allowed: each part is set only if it is found. Each call
        // puts a new click listener on the back area.
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = findViewById(R.id.rl_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows the loading panel of the layout, if it has one.
     */
    protected void initLoading(String text) {
        // The panel is looked up again on every call, so the field always refers to the current
        // layout's panel.
        llLoading = findViewById(R.id.ll_loading);
        if (llLoading != null) {
            llLoading.setVisibility(View.VISIBLE);
            TextView tvLoading = findViewById(R.id.tv_loading);
            ProgressBar pbLoading = findViewById(R.id.pb_loading);
            if (tvLoading != null) {
                tvLoading.setText(text);
            }
            if (pbLoading != null) {
                pbLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideLoading() {
        // Only the panel is hidden; the progress bar inside keeps the visibility initLoading gave
        // it.
        if (llLoading != null && llLoading.getVisibility() == View.VISIBLE) {
            llLoading.setVisibility(View.GONE);
        }
    }

    public void showLoginDialog() {
        final Dialog mDialog = new Dialog(this, R.style.select_dialog);
        // The confirm-or-cancel layout is reused; its message and confirm label are replaced
        // below.
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        TextView tvInfo = mDialog.findViewById(R.id.tv_info);
        tvInfo.setText(R.string.login_tips);
        TextView confirm = mDialog.findViewById(R.id.confirm_inspect);
        confirm.setText("登录");
        TextView cancel = mDialog.findViewById(R.id.cancel_inspect);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity opens on top of this screen without finishing it, so going back
                // returns here.
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                mDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public boolean isNoLogin() {
        // An absent key yields the "" default, so a missing token and an empty one both count as
        // logged out.
        return TextUtils.isEmpty(SharedPrefUtil.getString(this, "token", ""));
    }

    /**
     * isOtherLogin picks the message (code 2: logged in elsewhere; code 3: log in again). The
     * button leads to LoginActivity.
     */
    public void showOtherLoginDialog(boolean isOtherLogin) {
        final Dialog mDialog = new Dialog(this, R.style.select_dialog);
        // Only the confirm button gets a listener, so the dialog offers just the way to
        // LoginActivity.
        mDialog.setContentView(R.layout.alert_dialog_other_login);
        TextView tvInfo = mDialog.findViewById(R.id.tv_info);
        tvInfo.setText(isOtherLogin ? R.string.other_login_tips : R.string.again_login_tips);
        TextView confirm = mDialog.findViewById(R.id.confirm_inspect);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}

/*
 * Pages a list of fragments under three fixed titles and hides the last page when shared
 * preferences hold no login token. getCount reads the token on each call, so the page count
 * follows login state whenever the pager re-queries, e.g. after notifyDataSetChanged.
 * showLoginDialog is a separate helper that offers a way to the login screen.
 */
package ui.zlz.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;
import ui.zlz.activity.account.LoginActivity;
import ui.zlz.utils.SharedPrefUtil;

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    /**
     * Titles are matched to pages by index; getPageTitle throws for any position past the third.
     */
    private String[] title = {"优选", "新手", "租期"};
    private final Context context;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragmentList = fragments;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // 未登录时不显示最后一页
        if (TextUtils.isEmpty(SharedPrefUtil.getString(context, "token", ""))) {
            // With three fragments and no token the count is 2, so the "租期" page is left out.
            return fragmentList.size() - 1;
        } else {
            return fragmentList.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];

    }

    /**
     * Builds a new dialog on each call: confirm, relabelled "登录", starts LoginActivity from the
     * adapter's context and then dismisses; cancel only dismisses.
     */
    public void showLoginDialog() {
        final Dialog mDialog;
        mDialog = new Dialog(context, R.style.select_dialog);
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        ((TextView) mDialog.findViewById(R.id.tv_info)).setText(R.string.login_tips);
        TextView confirm = (TextView) mDialog.findViewById(R.id.confirm_inspect);
        confirm.setText("登录");
        TextView cancel = (TextView) mDialog.findViewById(R.id.cancel_inspect);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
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
}

/*
 * Base class for fragments that load lazily and share a loading overlay and login dialogs.
 * onCreateView inflates the subclass layout, runs initData and then checks visibility.
 * setUserVisibleHint repeats that check, so startLoad runs whenever the view exists and the
 * fragment is visible, and stopLoad runs when it becomes hidden after a load. onDestroyView clears
 * both flags, so a recreated view starts over. initLoading must run before loadError, loadAgain or
 * hideLoading, which do nothing until the overlay views have been found.
 */
package ui.zlz.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ui.zlz.R;
import ui.zlz.activity.account.LoginActivity;
import ui.zlz.utils.SharedPrefUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * True only between onCreateView and onDestroyView, so visibility changes that arrive before
     * the view exists are ignored.
     */
    protected boolean isInit = false;
    /**
     * Set after the first startLoad, so stopLoad is never called for a fragment that has not
     * loaded yet.
     */
    protected boolean isLoad = false;
    protected Context context;
    protected final String TAG = "BaseFragment";

    private LinearLayout llLoading;
    private TextView tvLoading;
    private ImageView ivNoData;
    private ProgressBar pbLoading;

    private View view;


    //第一次加载的时候 调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses, which may use it before or after the view is created.
        this.context = context;
    }

    //创建视图
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to the container.
        view = inflater.inflate(setContentView(), container, false);
        //初始化好了数据
        isInit = true;
        // initData runs before isCanLoadData, so subclasses have bound their views before
        // startLoad can touch them.
        initData();
        isCanLoadData();
        return view;
    }

    //当前页面可见的时候系统调用
    //当前页面不可见的时候进行的操作
     @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before onCreateView; isCanLoadData then returns early, and
        // onCreateView repeats the check later.
        isCanLoadData();
    }

    /**
     * 可见，延迟加载
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }

        // isLoad is not consulted here, so each time the fragment becomes visible again startLoad
        // runs again.
        if (getUserVisibleHint()) {
            startLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }

    }



    protected View getContentView() {

        return view;
    }

    //获取布局文件
    protected abstract int setContentView();

    //初始化数据
    protected abstract void initData();

    //页面开始加载
    protected  abstract  void startLoad();

    //页面停止加载
    protected void stopLoad(){
    }

    /**
     * The cast is unchecked: a wrong target type fails with ClassCastException at the caller.
     * Calling this before onCreateView hits a null view.
     */
    protected <T extends View> T findViewById(int id){
        return (T) getContentView().findViewById(id);
    }
    protected void initLoading(String text){
        // Any exception here, such as a layout without ll_loading yielding null, is printed and
        // leaves the overlay fields as they were.
        try {
            if (hasLoading()){
                llLoading = view.findViewById(R.id.ll_loading);
                llLoading.setVisibility(View.VISIBLE);
                tvLoading = view.findViewById(R.id.tv_loading);
                tvLoading.setText(text);
                ivNoData = view.findViewById(R.id.iv_no_data);
                pbLoading = view.findViewById(R.id.pb_loading);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadError(String text, boolean isReloadListener) {
        // Acts only while the overlay is shown: the spinner is hidden, the text is replaced, and
        // optionally a tap on the overlay calls loadAgain.
        if (llLoading != null && llLoading.getVisibility() == View.VISIBLE) {
            pbLoading.setVisibility(View.GONE);
            tvLoading.setText(text);

            if (isReloadListener) {
                llLoading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAgain();
                    }
                });
            }

        }
    }

    protected void loadAgain() {
        if (llLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
            tvLoading.setText("正在加载...");
            // setOnClickListener makes the view clickable, so this stops repeated taps until
            // loadError attaches a listener again. This method only resets the overlay; any
            // refetch has to come from an override.
            llLoading.setClickable(false);
        }
    }

    protected void hideLoading() {
        if (llLoading != null && llLoading.getVisibility() == View.VISIBLE) {
            System.out.println("hide");
            llLoading.setVisibility(View.GONE);
        }
    }

    public void showLoginDialog() {

        // Reuses a shared alert layout with the login tip; the confirm button opens LoginActivity
        // and both buttons dismiss the dialog.
        final Dialog mDialog = new Dialog(getContext(), R.style.select_dialog);
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        TextView tvInfo = mDialog.findViewById(R.id.tv_info);
        tvInfo.setText(R.string.login_tips);
        TextView tv_del_photo = mDialog.findViewById(R.id.confirm_inspect);
        tv_del_photo.setText("登录");
        TextView cancel_del_photo = mDialog.findViewById(R.id.cancel_inspect);
        //去登录
        tv_del_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
                mDialog.dismiss();

            }
        });
        //取消
        cancel_del_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public boolean isNoLogin(){
        // A missing or empty stored token counts as not logged in.
        String token = SharedPrefUtil.getString(getContext(), "token", "");
        if (TextUtils.isEmpty(token)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * isOtherLogin chooses between the two tip strings; only the confirm button is wired, opening
     * LoginActivity and dismissing.
     */
    public void showOtherLoginDialog(boolean isOtherLogin) {

        final Dialog mDialog = new Dialog(getContext(), R.style.select_dialog);
        mDialog.setContentView(R.layout.alert_dialog_other_login);
        TextView tv_login = mDialog.findViewById(R.id.tv_info);
        if (isOtherLogin){
            tv_login.setText(R.string.other_login_tips);
        }else{
            tv_login.setText(R.string.again_login_tips);
        }
        TextView tv_del_photo = mDialog.findViewById(R.id.confirm_inspect);
        //去登录
        tv_del_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
                mDialog.dismiss();

            }
        });
        mDialog.show();
    }
    /**
     * Subclasses return false to make initLoading skip the overlay lookup.
     */
    protected boolean hasLoading(){
        return true;
    }



    //视图销毁的时候 取消加载效果
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes a new view trigger startLoad afresh and keeps stopLoad from
        // running for it before it loads.
        isInit = false;
        isLoad = false;
    }
}

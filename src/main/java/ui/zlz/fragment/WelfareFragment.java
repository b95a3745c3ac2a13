/*
 * Builds the points (积分) screen. When startLoad runs, it sends signed POST requests for
 * exchangeable goods, for the user's task state, and, unless already done, for the points
 * settings. The goods reply refills the horizontal list. The task reply is kept for the task
 * clicks. The settings are saved to shared preferences and shown in three labels. initData binds
 * the views and routes their clicks to onClick, where most targets first require a login.
 * startLoad may write the labels set in initData, so initData has to have run before it.
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.adapter.IntegrationAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.JfBean;
import ui.zlz.bean.TaskBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.welfare.ActualGoodsDetailActivity;
import ui.zlz.welfare.ExchangeCenterActivity;
import ui.zlz.welfare.ExchangeIntegrationActivity;
import ui.zlz.welfare.MissionCenterActivity;
import ui.zlz.welfare.NewerClassActivity;
import ui.zlz.welfare.PopularEventsActivity;
import ui.zlz.welfare.SignActivity;
import ui.zlz.welfare.TodaysDetailsMissionActivity;
import ui.zlz.welfare.TopExclusiveContentActivity;
import ui.zlz.widget.HorizentalDecoration;

public class WelfareFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in initRecyleview over list and notified after each refill in getIntegration.
     */
    private IntegrationAdapter adapter;
    /**
     * The same object is given to the adapter and is cleared and refilled in place before
     * notifyDataSetChanged, so the adapter and item clicks share one set of positions.
     */
    private List<JfBean.DataBeanX.DataBean> list = new ArrayList<>();
    private TextView tvInvitePoint,tvInvestmentPoint,tvSignPoint;
    private RecyclerView recyclerView;
    /**
     * Reassigned on every goods reply, including error codes, so it may not match what list shows.
     */
    private JfBean jf;
    /**
     * Null until the first task reply arrives, and replaced by each later one. The rl_jrrw and
     * rl_dyrw clicks check it and its nested data for null before reading it.
     */
    private TaskBean taskBean;
    /**
     * True until the three point labels have been filled once, either from the cache in startLoad
     * or from the settings reply. After that, neither path rewrites them and startLoad stops
     * requesting the settings.
     */
    private boolean isGetWelfare=true;

    @Override
    protected int setContentView() {
        return R.layout.fragment_welfare;
    }

    @Override
    protected void startLoad() {
        // These two requests run on every startLoad call, unlike getWelfare, which depends on the
        // flag and the cache.
        getIntegration();
        getTask();

//        有缓存的积分配置时直接显示，否则请求积分配置
        if (isGetWelfare&& !TextUtils.isEmpty(SharedPrefUtil.getString(getActivity(), "invite_point", ""))) {
            tvInvitePoint.setText(SharedPrefUtil.getString(getActivity(), "invite_point", "")+"积分");
            // With investment_point saved as "5", this label reads "该笔投资额的5%积分". The invite and
            // sign labels put "积分" after the bare value, for example "10积分".
            tvInvestmentPoint.setText("该笔投资额的"+SharedPrefUtil.getString(getActivity(), "investment_point", "")+"%积分");
            tvSignPoint.setText(SharedPrefUtil.getString(getActivity(), "sign_point", "")+"积分");
            // Clearing the flag here also stops a settings reply that arrives later from
            // overwriting these labels.
            isGetWelfare=false;
        }else {
            // When the flag is already false nothing happens. When it is true but nothing is
            // cached, the labels stay unchanged until getWelfare's reply fills them.
            if (isGetWelfare){
                getWelfare();
            }
        }
    }

    @Override
    protected void initData() {
        ImageView ivSign=(ImageView)findViewById(R.id.iv_qd);
        // Must be assigned before initRecyleview, which configures this view.
        recyclerView =(RecyclerView) findViewById(R.id.recylview);
        ImageView rl_xrxkt=(ImageView) findViewById(R.id.rl_xrxkt);
        ImageView rl_rmnr=(ImageView) findViewById(R.id.rl_rmnr);
        LinearLayout rl_jrrw=(LinearLayout) findViewById(R.id.rl_jrrw);
        LinearLayout xsrw=(LinearLayout) findViewById(R.id.xsrw);
        LinearLayout rl_dyrw=(LinearLayout) findViewById(R.id.rl_dyrw);
        TextView tv_mohot=(TextView) findViewById(R.id.tv_mohot);
        TextView tv_gdrw=(TextView) findViewById(R.id.tv_gdrw);
        TextView tv_jf=(TextView) findViewById(R.id.tv_mojf);
        TextView tv_jr=(TextView) findViewById(R.id.tv_jr);
        TextView tv_xs=(TextView) findViewById(R.id.tv_xs);
        TextView tv_dy=(TextView) findViewById(R.id.tv_dy);
        tvInvitePoint=(TextView)findViewById(R.id.tv_invite_point);
        tvInvestmentPoint=(TextView)findViewById(R.id.tv_investment_point);
        tvSignPoint=(TextView)findViewById(R.id.tv_sign_point);
        ImageView ll_rmhd=(ImageView) findViewById(R.id.ll_rmhd);
        // Clicks on these ten views all go to onClick, which picks the action by view id.
        ivSign.setOnClickListener(this);
        rl_xrxkt.setOnClickListener(this);
        rl_rmnr.setOnClickListener(this);
        rl_jrrw.setOnClickListener(this);
        xsrw.setOnClickListener(this);
        rl_dyrw.setOnClickListener(this);
        tv_mohot.setOnClickListener(this);
        tv_gdrw.setOnClickListener(this);
        tv_jf.setOnClickListener(this);
        ll_rmhd.setOnClickListener(this);
        initRecyleview();
    }

    /**
     * 设置RecyleView
     */
    private void initRecyleview() {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        // Items scroll sideways, and HorizentalDecoration adds the spacing between them.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(new HorizentalDecoration(getActivity()));
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty and is filled when getIntegration's reply arrives.
        adapter=new IntegrationAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);
        // Called after the adapter exists, because initClick registers nothing while adapter is
        // null.
        initClick();
    }

    /**
     * 页面控件的点击事件
     */
    @Override
    public void onClick(View v) {
        // Each case that checks isNoLogin shows the login dialog and returns without opening
        // anything. rl_xrxkt, tv_mohot and ll_rmhd open their screens without a login.
        switch (v.getId()){
            case R.id.iv_qd:
                if (isNoLogin()) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), SignActivity.class));
                break;

            case R.id.rl_xrxkt:
                startActivity(new Intent(getActivity(), NewerClassActivity.class));
                break;
            case R.id.rl_rmnr:
                if (isNoLogin()) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), TopExclusiveContentActivity.class));
                break;
            case R.id.rl_jrrw:
                if (isNoLogin()) {
                    showLoginDialog();
                    return;
                }
                Intent intent2=new Intent(getActivity(), TodaysDetailsMissionActivity.class);
                // rl_jrrw, xsrw and rl_dyrw all open TodaysDetailsMissionActivity. Each passes its
                // own event and type pair ("hy"/3, "tz"/2, "30"/1), and only some add task-based
                // extras.
                intent2.putExtra("event","hy");
                intent2.putExtra("type",3);
                // Before the task reply arrives, or when it holds no data or invite count, 0 is
                // passed so the next screen always receives an int.
                if (taskBean==null||taskBean.getData()==null||taskBean.getData().getData()==null||taskBean.getData().getData().getInvite()==0){
                    intent2.putExtra("invite",0);
                }else {
                    intent2.putExtra("invite",taskBean.getData().getData().getInvite());
                }
                startActivity(intent2);
                break;
            case R.id.xsrw:
                if (isNoLogin()) {
                    showLoginDialog();
                    return;
                }
                Intent intent=new Intent(getActivity(), TodaysDetailsMissionActivity.class);
                intent.putExtra("event","tz");
                // Unlike the two other task entries, this one sends no value from taskBean, so it
                // works before the task reply arrives.
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.rl_dyrw:
                if (isNoLogin()) {
                    showLoginDialog();
                    return;
                }
                Intent intent3=new Intent(getActivity(), TodaysDetailsMissionActivity.class);
                intent3.putExtra("event","30");
                intent3.putExtra("type",1);
                // Without task data or a sign day, "0" is sent and no status extra is added, so the
                // next screen must handle a missing status.
                if (taskBean==null||taskBean.getData()==null||taskBean.getData().getData()==null||TextUtils.isEmpty(taskBean.getData().getData().getSign_day())){
                    intent3.putExtra("sign","0");
                }else {
                    // Status and sign day come from the same nested task data, so they always
                    // travel together.
                    intent3.putExtra("status",taskBean.getData().getData().getMonth_status());
                    intent3.putExtra("sign",taskBean.getData().getData().getSign_day());
                }
                startActivity(intent3);
                break;
            case R.id.tv_mohot:
                // tv_mohot and ll_rmhd lead to the same PopularEventsActivity.
                startActivity(new Intent(getActivity(), PopularEventsActivity.class));
                break;
            case R.id.tv_gdrw:
                if (isNoLogin()) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), MissionCenterActivity.class));
                break;
            case R.id.tv_mojf:
                if (isNoLogin()) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ExchangeIntegrationActivity.class));
                break;
            case R.id.ll_rmhd:
                startActivity(new Intent(getActivity(), PopularEventsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取积分配置
     */
    private void getWelfare() {
        // getSign yields a comma-separated string whose first three parts become the t, r and e
        // parameters. A value "a,b,c" sends t=a, r=b, e=c.
        String sign = GetSign.getSign();
        String[] ss = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().
                url("https://welfare.example//Api/Index/config/").
                addParams("t",ss[0]).
                addParams("r",ss[1]).
                addParams("e",ss[2]).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("积分配置" + response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Only code 1 is handled. Any other code leaves the cache and the
                            // labels unchanged.
                            if (1==jsonObject.getInt("code")){
                                // The settings are nested two levels deep: the reply's "data"
                                // field is parsed again from its string form, and the inner "data"
                                // holds the point values.
                                JSONObject data=new JSONObject(jsonObject.getString("data"));
                                JSONObject config=new JSONObject(data.getString("data"));

                                // getString throws JSONException for a missing key, and the catch
                                // below ends the handler. If share_jf is missing, for example,
                                // deduct_jf, half_jf and s_jf are already saved, but the three
                                // shown values are not.
                                String signPoint=config.getString("m_jf");//签到积分
                                String invitePoint=config.getString("scan_jf");//邀请积分
                                String investmentPoint=config.getString("tz_jf");//投资积分
                                SharedPrefUtil.saveString(getActivity(), "deduct_jf",config.getString("deduct_jf"));
                                SharedPrefUtil.saveString(getActivity(), "half_jf",config.getString("half_jf"));
                                SharedPrefUtil.saveString(getActivity(), "s_jf",config.getString("s_jf"));
                                SharedPrefUtil.saveString(getActivity(), "share_jf",config.getString("share_jf"));
                                SharedPrefUtil.saveString(getActivity(), "sign_point",signPoint);
                                SharedPrefUtil.saveString(getActivity(), "invite_point",invitePoint);
                                SharedPrefUtil.saveString(getActivity(), "investment_point",investmentPoint);
                                // The flag may already be false if startLoad found the cache in
                                // the meantime. In that case only the preferences are refreshed
                                // here.
                                if (isGetWelfare) {
                                    // The labels are read back from the preferences just written,
                                    // so they match what startLoad will show from the cache.
                                    tvInvitePoint.setText(SharedPrefUtil.getString(getActivity(), "invite_point", "")+"积分");
                                    tvInvestmentPoint.setText("该笔投资额的"+SharedPrefUtil.getString(getActivity(), "investment_point", "")+"%积分");
                                    tvSignPoint.setText(SharedPrefUtil.getString(getActivity(), "sign_point", "")+"积分");
                                    isGetWelfare=false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     *好物兑换
     */
    private void getIntegration() {
        // Signed the same way as getWelfare but sends no token, so the goods list does not depend
        // on the login.
        String sign = GetSign.getSign();
        String[] ss = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().
                url("https://welfare.example//Api/Boon/convert/").
                addParams("t",ss[0]).
                addParams("r",ss[1]).
                addParams("e",ss[2]).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("积分兑换"+response);
                        // jf holds the latest reply; item clicks look up positions in list, which
                        // only a reply with items replaces.
                        jf = JSON.parseObject(response, JfBean.class);
                        // Code 1 refills the list. Codes 2 and 3 both call showOtherLoginDialog,
                        // with true and false respectively. Code 0 shows the server message. Any
                        // other code is ignored.
                        if (jf.getCode() == 1) {
                            if (jf.getData()==null
                                    ||jf.getData().getData()==null
                                    ||jf.getData().getData().size()==0) {
                                // An empty or missing item list returns early, so the goods
                                // already shown stay visible.
                                return;
                            }
                            // Cleared and refilled in place, followed by the adapter notification,
                            // so shown rows and list positions stay aligned.
                            list.clear();
                            list.addAll(jf.getData().getData());
                            adapter.notifyDataSetChanged();
                        } else if (jf.getCode() == 2) {
                            showOtherLoginDialog(true);
                        } else if (jf.getCode() == 3) {
                            showOtherLoginDialog(false);
                        } else if (jf.getCode() == 0) {
                            ToastUtil.show(jf.getMessage());
                        }
                    }
                });
    }


    /**
     * 跳转积分兑换
     */
    private void initClick(){
        // Does nothing unless initRecyleview has already created the adapter.
        if (adapter!=null){
            adapter.setOnItemClickLitener(new IntegrationAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Browsing the goods is open to all, but opening an item requires a login.
                    if (isNoLogin()) {
                        showLoginDialog();
                        return;
                    }
                    // The position is of the shown rows, so it is looked up in list, which a reply
                    // without items or with an error code leaves as it is, unlike jf.
                    JfBean.DataBeanX.DataBean dataBean=list.get(position);
                    if (dataBean!=null){
                        // Items without an id are ignored, because both target screens receive
                        // only the id.
                        if (dataBean.getId()!=null){
                            //判断是否是实物
                            if (dataBean.getType()!=null&& StringUtils.equals(dataBean.getType(),"3")){
                                //实物
                                Intent intent =new Intent(getActivity(),ActualGoodsDetailActivity.class);
                                intent.putExtra("id",dataBean.getId());
                                startActivity(intent);
                            }else {
                                Intent intent =new Intent(getActivity(),ExchangeCenterActivity.class);
                                intent.putExtra("id",dataBean.getId());
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }
    }

    /**
     * 获取任务
     */
    private void getTask() {
        // Unlike the other two requests, this one also sends the stored token. When no token is
        // saved, it sends an empty string.
        String sign = GetSign.getSign();
        String[] ss = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().
                url("https://welfare.example//Api/User/task/").
                addParams("t",ss[0]).
                addParams("r",ss[1]).
                addParams("e",ss[2]).
                addParams("token", SharedPrefUtil.getString(getActivity(), "token", "")).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // The parsed reply is kept whatever its code. The task clicks read only
                        // its nested data and fall back to default extras when the data is absent.
                        taskBean = JSON.parseObject(response, TaskBean.class);
                        DebugFlags.logD("任务" + response);
                        taskBean.getCode();
                    }
                });

    }


}

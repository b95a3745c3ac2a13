/*
 * Lists the lease investments of one item in a ListView, one row per
 * LeassDetailBean.DataBeanX.DataBean. Each row shows the order number, amounts, coupon use,
 * interest, months and status. Tapping the surrender control opens a confirmation dialog.
 * Confirming posts a signed request with the row id and the stored token, toasts the server
 * message and, on code "1", notifies the OnTzSuccessListener. When the adapter is built with a
 * listener, the first row also shows a cancel icon that forwards taps to onImgCancel.
 */
package ui.zlz.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.bean.LeassDetailBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class LeassDetailAdapter extends BaseAdapter {
    private List<LeassDetailBean.DataBeanX.DataBean> list;
    private Context context;
    private OnTzSuccessListener mOnTzSuccessListener;
    /**
     * Leaves mOnTzSuccessListener null, which hides the cancel icon on every row.
     */
    public LeassDetailAdapter(Context context, List<LeassDetailBean.DataBeanX.DataBean> list) {
        this.context=context;
        this.list=list;
    }

    /**
     * Use this form when surrender results or the cancel icon are needed. The listener is stored
     * here and has no setter.
     */
    public LeassDetailAdapter(Context context, List<LeassDetailBean.DataBeanX.DataBean> list,OnTzSuccessListener mOnTzSuccessListener) {
        this.context=context;
        this.list=list;
        this.mOnTzSuccessListener=mOnTzSuccessListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and looks up its views once; recycled rows take the ViewHolder back
        // from the tag.
        if (convertView == null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.leass_detail_item,null);
            viewHolder.num=(TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.dh=(TextView)convertView.findViewById(R.id.tv_tzdh);
            viewHolder.tz=(TextView)convertView.findViewById(R.id.tv_dqtz);
            viewHolder.wyqlx=(TextView)convertView.findViewById(R.id.tv_wsyyhjlx);
            viewHolder.wyqze=(TextView)convertView.findViewById(R.id.tv_wsyjydze);
            viewHolder.yhjqk=(TextView)convertView.findViewById(R.id.tv_yhjsy);
            viewHolder.yhqlx=(TextView)convertView.findViewById(R.id.tv_yhjlx);
            viewHolder.yhqze=(TextView)convertView.findViewById(R.id.tv_syyhjze);
            viewHolder.sjlx=(TextView)convertView.findViewById(R.id.tv_sjlx);
            viewHolder.sjze=(TextView)convertView.findViewById(R.id.tv_sjze);
            viewHolder.tzyf=(TextView)convertView.findViewById(R.id.tv_ljtzyf);
            viewHolder.tzsj=(TextView)convertView.findViewById(R.id.tv_tzsj);
            viewHolder.tzusj=(TextView)convertView.findViewById(R.id.tv_tzusj);
            viewHolder.zzz=(TextView)convertView.findViewById(R.id.tv_zzz);
            viewHolder.tzz=(TextView)convertView.findViewById(R.id.tv_tzz);
            viewHolder.ivCancle=(ImageView)convertView.findViewById(R.id.iv_canle);
            viewHolder.rl00=(RelativeLayout)convertView.findViewById(R.id.rl_00);
            viewHolder.rl01=(RelativeLayout)convertView.findViewById(R.id.rl_01);
            viewHolder.rl02=(RelativeLayout)convertView.findViewById(R.id.rl_02);
            viewHolder.rl03=(RelativeLayout)convertView.findViewById(R.id.rl_03);
            viewHolder.rl04=(RelativeLayout)convertView.findViewById(R.id.rl_04);
            viewHolder.rl05=(RelativeLayout)convertView.findViewById(R.id.rl_05);
            viewHolder.rl06=(RelativeLayout)convertView.findViewById(R.id.rl_06);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        final LeassDetailBean.DataBeanX.DataBean ldb=list.get(position);
        // Counts down from the list size. With three items, position 0 shows 第3笔/共3笔 and position
        // 2 shows 第1笔/共3笔.
        viewHolder.num.setText("第"+(list.size()-position)+"笔"+"/共"+list.size()+"笔");
        viewHolder.dh.setText(ldb.getOrder_no());
        viewHolder.tz.setText(ldb.getTz_money()+"元");
        viewHolder.wyqlx.setText(ldb.getGet_rate()+"元");
        viewHolder.wyqze.setText(ldb.getGet_money()+"元");
        // getUse_coupins() and its type must be non-null. Type "1" shows the money as a voucher
        // amount in yuan, "2" shows it as a percentage rate boost, and any other type shows that
        // no coupon was used.
        if (ldb.getUse_coupins().getType().equals("1")){
            viewHolder.yhjqk.setText("使用"+ldb.getUse_coupins().getMoney()+"元代金券");
        }else if (ldb.getUse_coupins().getType().equals("2")){
            viewHolder.yhjqk.setText("使用"+ldb.getUse_coupins().getMoney()+"%加息劵");
        }else {
            viewHolder.yhjqk.setText("未使用优惠券");
        }

        viewHolder.sjze.setText(ldb.getUse_coupons_earned_money()+"元");
        viewHolder.yhqlx.setText(ldb.getUse_coupons_get_rate()+"元");
        viewHolder.yhqze.setText(ldb.getUse_coupons_get_money()+"元");
        viewHolder.sjlx.setText(ldb.getUse_coupons_earned_income()+"元");
        viewHolder.tzyf.setText(ldb.getUser_count_month()+"个月");
        viewHolder.tzsj.setText(ldb.getTz_time());
        // Status must be non-null. Status "1" shows no quit time and the in-lease label; "2" and
        // "3" show the quit time with the surrendered or fully-leased label. Any other status
        // leaves these texts and tzz as the recycled view had them.
        if (ldb.getStatus().equals("1")){
            viewHolder.tzusj.setText("无");
            viewHolder.zzz.setText("在租中");
            // Whatever this check picks, the next statement hides tzz, so every status-1 row ends
            // with tzz hidden. A non-empty day must still parse as an integer here.
            if (!StringUtils.isEmpty(ldb.getDay())&& Integer.parseInt(ldb.getDay())>0){
                viewHolder.tzz.setVisibility(View.GONE);
            }else{
                viewHolder.tzz.setVisibility(View.VISIBLE);
            }
            viewHolder.tzz.setVisibility(View.GONE);
        }else if(ldb.getStatus().equals("2")){
            viewHolder.tzusj.setText(ldb.getQuit_time());
            viewHolder.zzz.setText("已退租");
            viewHolder.tzz.setVisibility(View.GONE);
        }else if (ldb.getStatus().equals("3")){
            viewHolder.zzz.setText("已租满");
            viewHolder.tzusj.setText(ldb.getQuit_time());
            viewHolder.tzz.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so that it captures this row's ldb, and the dialog
        // gets this row's id.
        viewHolder.tzz.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlerDialog(ldb.getId());
                    }
                }
        );

        if (mOnTzSuccessListener!=null){
          // Only the first row shows the cancel icon. The else branch hides it again on recycled
          // views.
          if (position==0){
              viewHolder.ivCancle.setVisibility(View.VISIBLE);
          }else{
              viewHolder.ivCancle.setVisibility(View.GONE);
          }

            viewHolder.ivCancle.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnTzSuccessListener.onImgCancel();
                        }
                    }
            );

        }else {
            viewHolder.ivCancle.setVisibility(View.GONE);

        }


        // A non-empty day must parse as an integer. A positive day hides rows rl00 to rl06; any
        // other day shows them again, since row views are recycled.
        if (!StringUtils.isEmpty(ldb.getDay())&& Integer.parseInt(ldb.getDay())>0){
            viewHolder.rl00.setVisibility(View.GONE);
            viewHolder.rl01.setVisibility(View.GONE);
            viewHolder.rl02.setVisibility(View.GONE);
            viewHolder.rl03.setVisibility(View.GONE);
            viewHolder.rl04.setVisibility(View.GONE);
            viewHolder.rl05.setVisibility(View.GONE);
            viewHolder.rl06.setVisibility(View.GONE);
        }else {
            viewHolder.rl00.setVisibility(View.VISIBLE);
            viewHolder.rl01.setVisibility(View.VISIBLE);
            viewHolder.rl02.setVisibility(View.VISIBLE);
            viewHolder.rl03.setVisibility(View.VISIBLE);
            viewHolder.rl04.setVisibility(View.VISIBLE);
            viewHolder.rl05.setVisibility(View.VISIBLE);
            viewHolder.rl06.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView num,dh,tz,wyqlx,wyqze,yhjqk,yhqlx,yhqze,sjlx,sjze,tzyf,tzsj,zzz,tzusj,tzz;
       ImageView ivCancle;
        RelativeLayout rl00,rl01,rl02,rl03,rl04,rl05,rl06;
    }

    public interface OnTzSuccessListener{
        void onTzSuccess();
        void onImgCancel();
    }

    /**
     * Uses context to read the saved token. GetSign.getSign() must return at least three
     * comma-separated parts, sent in order as t, r and e, or indexing sign throws
     * ArrayIndexOutOfBoundsException.
     */
    private void Tuizu(String tzId) {
        String mSign = GetSign.getSign();
        final String[] sign = mSign.split(",");
        DebugFlags.logD("签名"+mSign);
        OkHttpUtils
                .post()
                .url("https://app.example//Api/User/user_single_surrender/")
                .addParams("t", sign[0])
                .addParams("r", sign[1])
                .addParams("e", sign[2])
                .addParams("tz_id",tzId)
                .addParams("token", SharedPrefUtil.getString(context, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        DebugFlags.logD("退租"+s);
                        JSONObject object;
                        try {
                            object=new JSONObject(s);
                            // The message is toasted for every parsed reply. Only a code of "1"
                            // reaches onTzSuccess, which needs the listener set through the
                            // three-argument constructor.
                            ToastUtil.show(object.getString("message"));
                            if (object.getString("code").equals("1")){
                                mOnTzSuccessListener.onTzSuccess();
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON, or that has no message, only prints the
                            // stack trace. A missing code prints it after the toast has already
                            // been shown.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Builds the confirmation dialog from alert_dialog_delete_photo with the tz_invent text.
     * Confirm starts the surrender request for id and dismisses the dialog at once, without
     * waiting for the reply. Cancel only dismisses it.
     */
    private void showAlerDialog(final String id) {
        final Dialog mDialog = new Dialog(context, R.style.select_dialog);
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        TextView mTvTitle = (TextView) mDialog.findViewById(R.id.tv_info);
        mTvTitle.setText(R.string.tz_invent);
        TextView mBtnConfirm = (TextView) mDialog.findViewById(R.id.confirm_inspect);
        TextView mBtnCancel = (TextView) mDialog.findViewById(R.id.cancel_inspect);
        mBtnConfirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tuizu(id);
                        mDialog.dismiss();
                    }
                }
        );
        mBtnCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                }
        );
        mDialog.show();
    }
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are added or removed.
        return position;
    }
}

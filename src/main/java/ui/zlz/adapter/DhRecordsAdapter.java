/*
 * Binds a list of exchange-record beans to list rows, recycling each row's child views through a
 * ViewHolder stored as the row's tag. getView splits on the record's type string. Type "3" hides
 * the voucher block and shows a product image with score, quantity and shipping text. Other
 * non-empty types show the voucher block with usage limit, score, validity days and a
 * type-specific background. Count, item and id all read the list passed to the constructor, so the
 * caller owns that list and calls notifyDataSetChanged after changing it.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.DhRecordBean;
import ui.zlz.storage.StringUtils;

/**
 * 兑换记录列表适配器
 */

public class DhRecordsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor; every adapter method reads it directly.
     */
    private List<DhRecordBean.DataBeanX.DataBean> mDatas;

    public DhRecordsAdapter(Context context, List<DhRecordBean.DataBeanX.DataBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }


    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Without a recycled row, a new one is inflated, each child is found once and the holder
        // is stored as the tag; otherwise the holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the item root's layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_record, null);
            holder.jine1 = (TextView) convertView.findViewById(R.id.tv_record_jine);
            holder.lim = (TextView) convertView.findViewById(R.id.tv_record_limit);
            holder.time = (TextView) convertView.findViewById(R.id.tv_passtime);
            holder.yxq = (TextView) convertView.findViewById(R.id.tv_dhyxq);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.ll_bg_record);
            holder.ivRealyGoods = (ImageView) convertView.findViewById(R.id.iv_reality_goods);
            holder.tvBootom = (TextView) convertView.findViewById(R.id.tv_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DhRecordBean.DataBeanX.DataBean dataBean = mDatas.get(position);
        // With an empty type both branches are skipped, so visibility, yxq and tvBootom keep
        // whatever the recycled row last showed.
        if (!StringUtils.isEmpty(dataBean.getType())) {
            if (StringUtils.equals(dataBean.getType(), "3")) {
                holder.rl.setVisibility(View.GONE);
                holder.ivRealyGoods.setVisibility(View.VISIBLE);
                // Backslashes are stripped from the path before it is appended to the image base
                // URL, e.g. "Upload\/a.jpg" becomes "Upload/a.jpg"; with no path Glide is not
                // called and the view keeps its previous image.
                if (!StringUtils.isEmpty(dataBean.getJl_img()))
                    Glide.with(context).load("https://images.example/" + dataBean.getJl_img().replaceAll("\\\\", "")).asBitmap()
                            .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter() .into(holder.ivRealyGoods);
                String strScore = "";
                // With integral "50" and day "2" the line reads "兑换积分：50    兑换数量：2"; for type 3
                // the day field is shown as a quantity.
                if (StringUtils.isEmpty(dataBean.getIntegral())) {
                    strScore = "兑换积分：    ";
                } else {
                    strScore = "兑换积分：" + mDatas.get(position).getIntegral() + "    ";
                }
                holder.yxq.setText(strScore + "兑换数量：" + mDatas.get(position).getDay());
                String strWu ="";
                // Until a logistics number is present the footer says the item will ship soon;
                // afterwards it shows the tracking number.
                if (StringUtils.isEmpty(dataBean.getLogistics_number())) {
                     strWu = "即将发货";
                } else {
                     strWu = "快递单号："+dataBean.getLogistics_number();
                }
                holder.tvBootom.setText(strWu);
            } else {
                holder.ivRealyGoods.setVisibility(View.GONE);
                holder.rl.setVisibility(View.VISIBLE);
                // parseInt throws NumberFormatException for an empty or non-numeric astrict_sum; 0
                // means no minimum, while 100 gives "满100可使用".
                int limit = Integer.parseInt(mDatas.get(position).getAstrict_sum());
                if (limit == 0) {
                    holder.tvBootom.setText("无使用限制");
                } else {
                    holder.tvBootom.setText("满" + limit + "可使用");
                }
                String score = "";
                // Integral 0 marks a system-gifted voucher; otherwise, e.g., "20积分可兑换   " precedes
                // the validity days.
                if (Integer.parseInt(mDatas.get(position).getIntegral()) == 0) {
                    score = "系统赠送卷   ";
                } else {
                    score = mDatas.get(position).getIntegral() + "积分可兑换   ";
                }
                holder.yxq.setText(score + "有效期：" + mDatas.get(position).getDay() + "天");
                // Only types "1" and "2" set a background, so any other type keeps the recycled
                // row's background.
                if (StringUtils.equals(dataBean.getType(), "1")) {
                    holder.rl.setBackgroundResource(R.drawable.i_vouchers);
                } else if (StringUtils.equals(dataBean.getType(), "2")) {
                    holder.rl.setBackgroundResource(R.drawable.i_vouchers1);
                }
            }
        }

        // Set for every record regardless of type; an empty name clears the text so an old name is
        // not left behind.
        if (!StringUtils.isEmpty(dataBean.getName())) {
            holder.lim.setText(dataBean.getName());
        } else {
            holder.lim.setText("");
        }
        // Only types "1" and "2" get an amount label, e.g. money "10" gives "10元" over "代金券" on
        // two lines, and "1.5" with type 2 gives "1.5%" over "加息劵".
        if (StringUtils.equals(dataBean.getType(), "1")) {
            holder.jine1.setText(dataBean.getMoney() + "元\n代金券");
        } else if (StringUtils.equals(dataBean.getType(), "2")) {
            holder.jine1.setText(dataBean.getMoney() + "%\n加息劵");
        }
        // The creation time is shown for every row, whatever its type.
        holder.time.setText("兑换时间： " + mDatas.get(position).getCtime());
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        //兑换记录
        TextView tvBootom;//底部文字
        TextView jine1; //加息比例或者代金券金额
        TextView lim;//名称
        TextView yxq, time;
        RelativeLayout rl;
        ImageView ivRealyGoods;//实物图片
    }
}

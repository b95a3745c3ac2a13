/*
 * Feeds a RecyclerView with points-shop items. onCreateViewHolder inflates the item layout and
 * looks up its children once, and onBindViewHolder fills them by the item's type. Type "3" shows a
 * product image, name and reference price. Other non-empty types show a voucher block with a spend
 * threshold, background and validity. A listener set before binding receives click and long-click
 * callbacks carrying the holder's current layout position.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.JfBean;
import ui.zlz.storage.StringUtils;

/**
 * 积分超市列表
 */
public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ViewHolder> {
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read directly on each count and bind, so the caller notifies the adapter after changing it.
     */
    private List<JfBean.DataBeanX.DataBean> mDatas;

    /**
     * Both callbacks receive the row's root view and its layout position at the moment of the
     * touch.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Handlers are attached only during binding, so rows bound before this call get none until
     * they are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ExchangeAdapter(Context context, List<JfBean.DataBeanX.DataBean> mDatas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item root's layout params
        // and leaves attachment to the RecyclerView.
        View view = mInflater.inflate(R.layout.item_exchange, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.jine1 = (TextView) view.findViewById(R.id.tv_ei_jine);
        viewHolder.lim = (TextView) view.findViewById(R.id.tv_ei_limit);
        viewHolder.yxq = (TextView) view.findViewById(R.id.tv_ei_yxq);
        viewHolder.jf = (TextView) view.findViewById(R.id.tv_jf_ei);
        viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl_bg_center);
        viewHolder.ivRealyGoods = (ImageView) view.findViewById(R.id.iv_reality_goods);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        JfBean.DataBeanX.DataBean dataBean = mDatas.get(i);
        if (!StringUtils.isEmpty(dataBean.getType())) {
            if (StringUtils.equals(dataBean.getType(), "3")) {
                viewHolder.rl.setVisibility(View.GONE);
                viewHolder.ivRealyGoods.setVisibility(View.VISIBLE);
                // Backslashes are stripped from the logo path before it joins the base URL; an
                // empty path skips loading and the view keeps its previous image.
                if (!StringUtils.isEmpty(dataBean.getLogo_img()))
                    Glide.with(mContext).load("https://images.example/" + dataBean.getLogo_img().replaceAll("\\\\", "")).asBitmap()
                            .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter() .into(viewHolder.ivRealyGoods);
                viewHolder.lim.setText(dataBean.getName());
            } else {
                viewHolder.ivRealyGoods.setVisibility(View.GONE);
                viewHolder.rl.setVisibility(View.VISIBLE);
                // astrict_sum is concatenated as is, e.g. "100" gives "满100可使用", with no numeric
                // parsing.
                viewHolder.lim.setText("满" + dataBean.getAstrict_sum() + "可使用");
                if (StringUtils.equals(dataBean.getType(), "1")) {
                    viewHolder.rl.setBackgroundResource(R.drawable.i_vouchers);
                } else if (StringUtils.equals(dataBean.getType(), "2")) {
                    viewHolder.rl.setBackgroundResource(R.drawable.i_vouchers1);
                }
            }
        }

        // The amount label needs both a name and a type, and is written only for types "1" and
        // "2"; type 3 leaves jine1 as it was.
        if (!StringUtils.isEmpty(dataBean.getName()) && !StringUtils.isEmpty(dataBean.getType())) {
            if (StringUtils.equals(dataBean.getType(), "1")) {

                viewHolder.jine1.setText(dataBean.getMoney() + "元\n代金券");
            } else if (StringUtils.equals(dataBean.getType(), "2")) {
                viewHolder.jine1.setText(dataBean.getMoney() + "%\n加息劵");
            }

        }

        // For type 3 money becomes a reference price, e.g. "99" gives "参考价格：99元" and empty money
        // gives "参考价格："; other types show day verbatim or an empty string.
        if (!StringUtils.isEmpty(dataBean.getType())) {
            if (StringUtils.equals(dataBean.getType(), "3")) {
                String strJg = "";
                if (!StringUtils.isEmpty(dataBean.getMoney())) {
                    strJg = dataBean.getMoney() + "元";
                }
                viewHolder.yxq.setText("参考价格：" + strJg);
            } else {
                String strYxq = "";
                if (!StringUtils.isEmpty(dataBean.getDay())) {
                    strYxq = dataBean.getDay();
                }
                viewHolder.yxq.setText(strYxq);
            }
        }
        // Set for every row, e.g. integral "20" gives "20积分可兑换".
        viewHolder.jf.setText(mDatas.get(i).getIntegral() + "积分可兑换");
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // New listeners are attached on each bind, and the position is read from the holder
            // when the touch happens rather than taken from i, so it reflects moves that did not
            // rebind this row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the view may still
                    // deliver a click when the finger lifts.
                    return false;
                }
            });
        }
    }

    /**
     * Fields are assigned once in onCreateViewHolder and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView jine1; //加息比例或者代金券金额
        TextView lim;
        TextView yxq;//有效期或参考价格
        TextView jf;//积分
        RelativeLayout rl;
        ImageView ivRealyGoods;//实物图片

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

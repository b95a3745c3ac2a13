/*
 * Binds featured exchange items to a horizontal RecyclerView. Each item is drawn either as a
 * coupon card or as a goods picture, and the points price is shown under it. The listener set
 * through setOnItemClickLitener gets taps and long presses with the row's current position.
 * Holders are reused, so every bind sets both views' visibility again.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

/**
 * Horizontal strip of featured exchange items, drawn like the exchange catalog (ExchangeAdapter):
 * type "1" voucher and "2" rate coupon as a card with the amount and the minimum investment,
 * type "3" goods as their picture with the name; every item shows its points price.
 */
public class IntegrationAdapter extends RecyclerView.Adapter<IntegrationAdapter.ViewHolder> {
    private final Context mContext;
    private final List<JfBean.DataBeanX.DataBean> mDatas;
    /**
     * Stays null until set. Rows bound before it is set get no click handlers.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public IntegrationAdapter(Context context, List<JfBean.DataBeanX.DataBean> list) {
        mContext = context;
        mDatas = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All five views are looked up once per holder, so binding does no view search.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_integration, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.card = (RelativeLayout) view.findViewById(R.id.integ_card);
        viewHolder.money = (TextView) view.findViewById(R.id.integ_money);
        viewHolder.goods = (ImageView) view.findViewById(R.id.integ_goods);
        viewHolder.limit = (TextView) view.findViewById(R.id.integ_limit);
        viewHolder.jf = (TextView) view.findViewById(R.id.integ_jf);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        JfBean.DataBeanX.DataBean dataBean = mDatas.get(position);
        // Type "3" is goods: the card is hidden and the picture is shown. Any other type shows the
        // card and hides the picture. Both calls are needed because a recycled holder may come
        // from the other kind.
        if ("3".equals(dataBean.getType())) {
            holder.card.setVisibility(View.GONE);
            holder.goods.setVisibility(View.VISIBLE);
            // An empty or null banner skips the load, so the picture view keeps whatever it held
            // before.
            if (!TextUtils.isEmpty(dataBean.getBanner())) {
                // Every backslash is removed from the banner path before the host is prepended,
                // for example "Upload\/g.png" becomes "Upload/g.png".
                Glide.with(mContext).load("https://images.example/" + dataBean.getBanner().replaceAll("\\\\", ""))
                        .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter().into(holder.goods);
            }
            // For goods the limit line holds the item's name instead of a minimum investment.
            holder.limit.setText(dataBean.getName());
        } else {
            holder.goods.setVisibility(View.GONE);
            holder.card.setVisibility(View.VISIBLE);
            // Type "2" money "1.5" shows "1.5%" above 加息劵. Type "1", and any type other than 2 or
            // 3, with money "50" shows "50元" above 代金券.
            if ("2".equals(dataBean.getType())) {
                holder.card.setBackgroundResource(R.drawable.i_vouchers1);
                holder.money.setText(dataBean.getMoney() + "%\n加息劵");
            } else {
                holder.card.setBackgroundResource(R.drawable.i_vouchers);
                holder.money.setText(dataBean.getMoney() + "元\n代金券");
            }
            // astrict_sum is shown as given, so "0" prints 满0可使用.
            holder.limit.setText("满" + dataBean.getAstrict_sum() + "可使用");
        }
        // For example, integral "200" reads 200积分可兑换.
        holder.jf.setText(dataBean.getIntegral() + "积分可兑换");
        // Handlers are attached again on every bind, replacing those left from a recycled row.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at tap time, so it matches the item even after rows
                    // move.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickLitener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Not consuming the long press lets the framework also perform the click on
                    // release, so onItemClick follows onItemLongClick.
                    return false;
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout card;
        TextView money;
        ImageView goods;
        TextView limit;
        TextView jf;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Binds message items into RecyclerView rows through BaseRecyclerViewAdapter, which supplies the
 * item layout and calls onBindData for each row. Each bind fills the title, a formatted time, the
 * content text and an unread marker, and wires the delete button and row clicks. The delete
 * listener is read when a tap happens, so it can be set at any time. The item listener must be set
 * before rows are bound, or those rows get no click handlers.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.Msg;
import ui.zlz.utils.DataUtils;

public class InventoryAdapter extends BaseRecyclerViewAdapter<Msg.DataBeanX.DataBean> {
    public InventoryAdapter(Context context, List<Msg.DataBeanX.DataBean> datas) {
        super(context, datas, R.layout.item_inventroy);

    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @Override
    protected void onBindData(RecyclerViewHolder holder, Msg.DataBeanX.DataBean inventroy, final int position) {
        // The tag is refreshed on every bind, but the listener is attached only once per view and
        // reads the tag when tapped. A recycled view therefore reports its current position, not
        // the one it had when the listener was created.
        View view=holder.getView(R.id.tv_delete);
        view.setTag(position);
        if (!view.hasOnClickListeners()){
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDeleteClickListener!=null){
                                mDeleteClickListener.onDeleteClick(v,(Integer) v.getTag());
                            }
                        }
                    }
            );
        }
        final TextView tvDesc=(TextView)holder.getView(R.id.tv_item_desc);
        final TextView tvQuantity=(TextView)holder.getView(R.id.tv_quantity);
        tvDesc.setText(inventroy.getTitle());
        tvQuantity.setText(DataUtils.timedate(inventroy.getCtime()));

        // Both branches set visibility because views are recycled. A read_status of 1 hides the
        // marker; any other value shows it.
        if (inventroy.getRead_status()==1){
            View viewDian=holder.getView(R.id.view_dian);
            viewDian.setVisibility(View.GONE);
        }else {
            View viewDian=holder.getView(R.id.view_dian);
            viewDian.setVisibility(View.VISIBLE);
        }

        String  str=inventroy.getContent();
        // Content must be non-null. Text starting with "<p" is treated as markup and run through
        // DataUtils.convertText; anything else is shown as it is.
        if(str.startsWith("<p")){
            TextView tvDetail=(TextView)holder.getView(R.id.tv_detail);
            tvDetail.setText(DataUtils.convertText(str));
        }else{
            TextView tvDetail=(TextView)holder.getView(R.id.tv_detail);
            tvDetail.setText(str);
        }

        if (mOnItemClickLitener != null) {
            //绑定监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    private OnDeleteClickLister mDeleteClickListener;
    public void setOnDeleteClickListener(OnDeleteClickLister listener){
        mDeleteClickListener=listener;

    }
    public interface OnDeleteClickLister{
        void onDeleteClick(View view,int pos);
    }
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}

/*
 * Lists bank cards, one row per entry, reusing rows through a ViewHolder kept in the view's tag.
 * Each bind sets the card name and type and a masked card number. It also fills two image slots: a
 * logo loaded into a CircleImageView, and a background drawn on a LinearLayout through a custom
 * Glide target. When either URL is null, that slot's pending Glide request is cleared and a
 * default drawable is set, so a reused row cannot show another card's picture.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.UnCardBean;
import ui.zlz.widget.CircleImageView;

public class MyUnCardAdapter extends BaseAdapter {
    private Context context;
    private List<UnCardBean.DataBeanX.DataBean> list;

    public MyUnCardAdapter(Context context, List<UnCardBean.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reused from the tag when Android passes back an existing row, so the lookups below run
        // once per row view.
        MyUnCardAdapter.ViewHolder viewHolder;


        //当view为null的时候，直接创建,并创建ViewHolder
        if (view == null) {
            viewHolder = new MyUnCardAdapter.ViewHolder();
            //映射布局
            view = LayoutInflater.from(context).inflate(R.layout.uncard_item, null);


            //获取布局控件
            viewHolder.card_num = (TextView) view.findViewById(R.id.tv_card_num);
            viewHolder.card_type = (TextView) view.findViewById(R.id.tv_card_type);
            viewHolder.card_name = (TextView) view.findViewById(R.id.tv_bankname);
            viewHolder.iv = (CircleImageView) view.findViewById(R.id.iv_card);
            viewHolder.llBg = (LinearLayout) view.findViewById(R.id.ll_bg);


            //最重要的！！！把设置好参数的viewHolder设置给view
            view.setTag(viewHolder);
        } else {
            //当view不为null的时候，直接取出convertView,根据tag直接取得viewHolder
            viewHolder = (MyUnCardAdapter.ViewHolder) view.getTag();
        }

        String cardnum;

        // card_num must be non-null and at least four characters long, because the masking at the
        // end takes its last four characters.
        cardnum = list.get(position).getCard_num();
        //绑定数据

        final ViewHolder vh = viewHolder;
        // Name and type are set unconditionally, replacing any text left from the row's earlier
        // card.
        viewHolder.card_name.setText(list.get(position).getCard_name());
        viewHolder.card_type.setText(list.get(position).getCardtype());
        // The logo URL has its backslashes stripped before the host is prefixed. The background
        // URL below is prefixed as it is.
        if (list.get(position).getLogo_img_url() != null) {
            Glide.with(context).load("https://media.example/" + list.get(position).getLogo_img_url().replaceAll("\\\\", ""))
                    .asBitmap()
                    .placeholder(R.drawable.e_logo)

                    .error(R.drawable.e_logo)
                    .fitCenter().into(viewHolder.iv);
        } else {
            // No logo: a recycled row must not keep the previous card's logo.
            Glide.clear(viewHolder.iv);
            // Set after the clear, so no late Glide result from an earlier bind can replace this
            // default.
            viewHolder.iv.setImageResource(R.drawable.e_logo);
        }
        if (list.get(position).getBg_img_url() != null) {

            // A custom ViewTarget is used because the image becomes the LinearLayout's background
            // rather than an ImageView's content.
            Glide.with(context).load("https://media.example/" + list.get(position).getBg_img_url()).placeholder(R.drawable.z_weizhi1)
                    .error(R.drawable.z_weizhi1)

                    .into(new ViewTarget<View, GlideDrawable>(vh.llBg) {
                        // The drawable's current frame is applied as the background of the view
                        // the target wraps, which is vh.llBg.
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // 加载完成后设为背景
                            this.view.setBackground(resource.getCurrent());

                        }
                    });


        } else {
            // Cancels any background load still pending for this reused row before the default
            // background is set.
            Glide.clear(vh.llBg);
            vh.llBg.setBackgroundResource(R.drawable.z_weizhi1);
        }
        // Keeps only the last four digits. For example, "6222021234567890" becomes "****  ****
        // ****  7890". A number shorter than four characters throws
        // StringIndexOutOfBoundsException.
        viewHolder.card_num.setText("****  ****  ****  " + cardnum.substring(cardnum.length() - 4, cardnum.length()));


        return view;
    }


    //所谓的ViewHolder，就是将findViewById获取的view绑定在内部类上，这样就省去重复findViewById的步骤，提高效率

    class ViewHolder {
        //数据源
        TextView card_num;
        /**
         * Shows card type, llBg carries the background image, card_name the bank name, iv the
         * logo.
         */
        TextView card_type;
        LinearLayout llBg;
        TextView card_name;
        CircleImageView iv;


    }

}

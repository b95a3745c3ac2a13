/*
 * Shows one image from the serialized list in the intent. It loads the image with Glide from the
 * API host plus the item's img_url, and labels it with its place in the list.
 */
package ui.zlz.tenant;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.MediaBean;

/**
 * 查看图片: the tapped photo (extra currentPosition) of the photo list it gets (extra mb).
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_photo_view);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        setTitle("图片");
        List<MediaBean.DataBeanX.DataBean> list = (List<MediaBean.DataBeanX.DataBean>) getIntent().getSerializableExtra("mb");
        int position = getIntent().getIntExtra("currentPosition", 0);
        ((TextView) findViewById(R.id.tv_index)).setText((position + 1) + "/" + list.size());
        // The regex removes every backslash from img_url before it is appended to the host.
        Glide.with(this).load("https://api.example/" + list.get(position).getImg_url().replaceAll("\\\\", ""))
                .into((ImageView) findViewById(R.id.iv_photo));
    }
}

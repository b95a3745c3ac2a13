/*
 * Shows a goods item's pictures and videos in two tabs, plus its address, for the goods id from
 * the launching intent. initView wires the back button and the address tap, builds the tabs
 * through initContent, then calls getMedia. A code-1 response sets the address text and the
 * location and name that the address tap passes to LocationActivity once runtime permissions are
 * granted. Both tab pages are created with the same goods id. Back is offered to Jzvd.backPress
 * first, and the activity only handles it when that returns false.
 */
package ui.zlz.tenant;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.TabFragmentAdapter;
import ui.zlz.adapter.VideoAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.MediaBean;
import ui.zlz.fragment.ImageFragment;
import ui.zlz.fragment.VideoFragment;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.WidthTablayout;

/**
 * 商品图片视频相关
 */

public class ProductMediaActivity extends BaseActivity {
    private WidthTablayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabList;
    private List<Fragment> fragmentList;
    private TextView tvimg, tvvid, tvvadd;
    private RelativeLayout rlimg, rlvid;
    private RecyclerView recyclerView, recyclerView_vid;
    private VideoAdapter adaptervid;
    private int page = 1, videoPage = 1;
    private List<MediaBean.DataBeanX.DataBean> list = new ArrayList<>();
    private List<MediaBean.DataBeanX.DataBean> list1 = new ArrayList<>();
    private SmartRefreshLayout refreshLayout, refreshLayout_vid;
    private String[] pose_title = null;
    /**
     * Last parsed response; replaced by each getMedia response.
     */
    private MediaBean mb;
    /**
     * location and name are set only by a successful getMedia response. Until then the address tap
     * does nothing, as LocationActivity needs the location.
     */
    private String id, location, name;

    @Override
    public void setView() {
        setContentView(R.layout.promedia);
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            // Must be read before initContent, which passes it to both fragments, and before
            // getMedia, which sends it as goods_id.
            id = getIntent().getStringExtra("goods_id");
        }
        tabLayout = (WidthTablayout) findViewById(R.id.tl_med);
        viewPager = (ViewPager) findViewById(R.id.vp_med);
        tvvadd = (TextView) findViewById(R.id.tv_address);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_lz_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location == null) {
                    return;
                }
                // Requests phone-state, both location and storage permissions at runtime;
                // LocationActivity opens only on grant, receiving name and the location string as
                // "lat".
                AndPermission.with(ProductMediaActivity.this)
                        .runtime()
                        .permission("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(ProductMediaActivity.this, LocationActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("lat", location);
                                startActivity(intent);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // A denial shows a toast and does not open the map screen.
                                Toast.makeText(ProductMediaActivity.this, "没有获取相机权限，该功能无法使用", Toast.LENGTH_SHORT).show();
                                // 这些权限被用户总是拒绝。
                                boolean hasPermission = AndPermission.hasAlwaysDeniedPermission(ProductMediaActivity.this, permissions);
                            }
                        })
                        .start();
            }
        });
        // Tabs are built before the request, so they appear whatever the request returns; the
        // response only fills the address.
        initContent();
        getMedia(page);
    }

    private void initContent() {
        tabList = new ArrayList<>();
        tabList.add("图片");
        tabList.add("视频");
        // Tab texts come from tabList in the same order as fragmentList: index 0 is images, index
        // 1 is video.
        tabLayout.addTab(tabLayout.newTab().setText(tabList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabList.get(1)));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        fragmentList = new ArrayList<>();
        ImageFragment imageFragment = ImageFragment.newInstance(id);
        VideoFragment videoFragment = VideoFragment.newInstance(id);
        fragmentList.add(imageFragment);
        fragmentList.add(videoFragment);
        // TabFragmentAdapter receives both the fragments and the same tabList, so pages and tab
        // texts stay paired by index.
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabList);
        viewPager.setAdapter(tabFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // 设置tab宽度自定义
        tabLayout.setTabsFromPagerAdapter(tabFragmentAdapter);
        // A limit of 2 keeps both pages alive once created, so switching tabs does not recreate
        // either fragment.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Posts the signature, goods id, page, type "1" and saved token; only the detail's address and
     * location are used from the reply.
     */
    private void getMedia(int page) {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils
                .post()
                .url("https://api.example//Api/Goods/file_data/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("goods_id", id)
                .addParams("page", page + "")
                .addParams("type", "1")
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only toasts; the address keeps its layout text and the
                        // tap stays inactive.
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("图片" + response);
                        mb = JSON.parseObject(response, MediaBean.class);
                        if (mb.getCode() == 1) {
                            // The same addr value is shown here and stored as name for
                            // LocationActivity.
                            tvvadd.setText("地址: " + mb.getData().getDetail().getAddr() + "  >");
                            location = mb.getData().getDetail().getLocation();
                            name = mb.getData().getDetail().getAddr();
                        } else {
                            ToastUtil.show(mb.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Lists an item's videos in a two-column grid with pull-to-refresh and load-more paging, fetching
 * each page through a signed POST request. getVideo replaces or appends rows in the list field,
 * then starts MyIntentService once per new row with the image address and the row's index, and
 * registers this fragment as its UpdateUI target. Bitmaps arriving through updateUI are posted to
 * mHandler with a 50 ms delay and stored on the matching row before the adapter is notified.
 * Empty, failed or rejected first pages swap the grid for a no-data or no-network panel. Playback
 * is released when a playing row scrolls away or the fragment pauses.
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.VideoAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.MediaBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.GridSpacingItemDecoration;

public class VideoFragment extends BaseFragment implements MyIntentService.UpdateUI{

    private RecyclerView recyclerView;
    /**
     * 1-based page number sent with each request. Refresh resets it to 1 and load-more increments
     * it; failures step it back so the next load-more asks for the same page again.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;

    /**
     * Rows of the latest response whose nested data was non-null; list accumulates every page and
     * is the list given to the adapter.
     */
    private List<MediaBean.DataBeanX.DataBean> data;
    private List<MediaBean.DataBeanX.DataBean> list = new ArrayList<>();
    private VideoAdapter adapter;
    private MediaBean mb;
    private String id;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;

    public static VideoFragment newInstance(String id) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_img;
    }

    @Override
    protected void startLoad() {

    }
    @Override
    protected void initData() {
        recyclerView =  findViewById(R.id.rc_pro);
        refreshLayout =  findViewById(R.id.re_pro);
        rlNoData =  findViewById(R.id.rl_no_data);
        ivNoData =  findViewById(R.id.iv_no_data); // 无网络或者无数据图片
        tvNoData =  findViewById(R.id.tv_no_data);
        //        设置RecyclerView的布局管理
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2, GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        //        设置固定大小
        recyclerView.setHasFixedSize(true);
        //设置分隔线
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.padding_middle), true));
        //下拉刷新 上提加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1. finishRefresh(1000) closes the header after a fixed
                // delay whenever the response arrives, and onResponse also finishes it.
                currentPage = 1;
                getVideo();
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request so getVideo sends the next page, and the failure
                // handlers undo it. Example: on page 3, load-more sends 4, and an error brings
                // currentPage back to 3.
                currentPage++;
                getVideo();
                refreshlayout.finishLoadmore(1000);
            }
        });

        adapter = new VideoAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        //recyclerView 列表滑动时处理视频播放
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

                Jzvd.onChildViewAttachedToWindow(view, R.id.videoplayer);

            }

            // When the row leaving the screen holds the URL currently being played, all videos are
            // released unless the current player is fullscreen, so a fullscreen video keeps
            // playing while the list scrolls.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd.onChildViewDetachedFromWindow(view);

                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                if (jzvd != null && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                    Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                    if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        if (getArguments() != null) {//获取数据
            id = getArguments().getString("id");
            // The loading dialog shown here is hidden on errors and empty results, and otherwise
            // only when the bitmap for row 0 reaches mHandler.
            initLoading("");
            currentPage = 1;
            getVideo();
        }
    }
    private void getVideo() {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名"+sign);
        // Captured before the call, so the callbacks decide between first page and later page by
        // the page actually requested, even if currentPage changes meanwhile.
        final int page = currentPage;
        OkHttpUtils
                .post()
                .url("https://api.example//Api/Goods/file_data/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("goods_id", id)
                .addParams("page", currentPage  + "")
                .addParams("type", "2")
                .addParams("token", SharedPrefUtil.getString(getActivity(),"token", ""))
                .build()
                .execute(new StringCallback() {
                    // Only a failed first page replaces the grid with the no-network panel; a
                    // failed later page keeps the rows already shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        if (currentPage > 1) { currentPage--; }
                        if (page == 1) {
                            initNoData();
                            initNoInternetView();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("图片" + response);
                        mb = JSON.parseObject(response, MediaBean.class);
                        if (mb.getCode() == 1) {
                            // Code 1 with null or empty data ends the loading state. On page 1 it
                            // shows the no-data panel; on later pages the existing rows stay.
                            if (mb.getData() == null || mb.getData().getData() == null) {//集合为空
                                hideLoading();
                                if (page == 1) {
                                    initNoData();
                                    initNoDataView();
                                }
                            } else {
                                data = mb.getData().getData();
                                if (data.size() == 0) {
                                    hideLoading();
                                    if (page == 1) {
                                        initNoData();
                                        initNoDataView();
                                    }
                                } else {
                                    if (refreshLayout != null && refreshLayout.getVisibility() != View.VISIBLE) {
                                        refreshLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                        rlNoData.setVisibility(View.GONE);
                                    }
                                    // Page 1 replaces the rows; later pages append after them.
                                    if (page == 1) {
                                        list.clear();
                                    }
                                    list.addAll(data);
                                    Intent intent = new Intent(getActivity(), MyIntentService.class);
                                    // The same Intent is reused, with its extras overwritten
                                    // before each startService call, so each start carries one
                                    // image address and one index.
                                    for (int i = 0; i <data.size(); i++) {
                                        intent.putExtra("image", "https://api.example/" +data.get(i).getImg_url().replaceAll("\\\\", ""));
                                        // The index is the row's position in the whole list. With
                                        // 10 rows before and 5 new, list.size() is 15 after
                                        // addAll, so the indexes run from 15 - 5 + 0 = 10 through
                                        // 14.
                                        intent.putExtra("index",list.size() - data.size() + i);//整个列表中的行号
                                        getActivity().startService(intent);
                                    }
                                    MyIntentService.setUpdateUI(VideoFragment.this);

                                }
                            }
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                        } else {
                            // Codes 2 and 3 open the other-login dialog with true or false. Every
                            // non-1 code also rolls back the page, shows the no-data panel on page
                            // 1 and toasts the server message.
                            if (mb.getCode() == 2) {
                                showOtherLoginDialog(true);
                            } else if (mb.getCode() == 3) {
                                showOtherLoginDialog(false);
                            }
                            if (currentPage > 1) { currentPage--; }
                            if (page == 1) {
                                initNoData();
                                initNoDataView();
                            }
                            hideLoading();
                            ToastUtil.show(mb.getMessage());
                        }
                    }
                });
    }


    private void initNoDataView() {
        if (ivNoData == null) return;
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    private void initNoInternetView() {

        if (ivNoData == null) return;
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    private void initNoData() {
        // Shows the empty-state panel and hides the refresh layout. Callers then set its image and
        // text with initNoDataView or initNoInternetView.
        if (rlNoData == null) return;
        if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
            rlNoData.setVisibility(View.VISIBLE);
        }
        if (refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }



    /**
     * Created without an explicit looper, so messages are handled on the thread that constructs
     * the fragment.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what carries the row index and obj carries the bitmap. The bounds check drops a
            // result whose row no longer exists, for example after a refresh shrank the list.
            int i = msg.what;
            Bitmap bitmap = (Bitmap) msg.obj;
            if (i < list.size() && list.get(i) != null) {
                list.get(i).setBitmap(bitmap);
                adapter.notifyDataSetChanged();
            }
            // Index 0 is the first row of a first page, so the loading dialog closes once that
            // image arrives; load-more pages start above index 0.
            if (i == 0) {
                hideLoading(); //第0张图片回来后隐藏加载框
            }
        }
    };

    @Override
    public void updateUI(Message message) {
        // Posts the message to mHandler 50 ms later instead of handling it here, so the list and
        // the adapter are touched on the handler's thread.
        mHandler.sendMessageDelayed(message,50);
    }

}

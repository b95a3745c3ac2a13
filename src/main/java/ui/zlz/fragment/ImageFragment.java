/*
 * Shows the images of one goods record in a two-column grid, fetched page by page from the server
 * with type 1. newInstance stores the goods id in the arguments, and because startLoad is empty,
 * initData reads the id and starts the first load. Refresh resets currentPage to 1 and load-more
 * increments it. The callback chooses between clearing and appending by currentPage as it stands
 * when the response arrives. Tapping an image opens PhotoViewActivity with the whole list and the
 * tapped position.
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.ImgAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.MediaBean;
import ui.zlz.tenant.PhotoViewActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.GridSpacingItemDecoration;

public class ImageFragment extends BaseFragment {
    private RecyclerView rv;
    /**
     * Goods id read from the arguments and sent as goods_id; it stays null when the fragment was
     * made without arguments.
     */
    private String id;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private ImgAdapter adapter;

    private int currentPage=1;
    private SmartRefreshLayout refreshLayout;

    /**
     * Puts the id in the arguments bundle, where initData looks for it.
     */
    public static ImageFragment newInstance(String id) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Backing list shared with ImgAdapter and passed whole to PhotoViewActivity on a click.
     */
    private List<MediaBean.DataBeanX.DataBean> list=new ArrayList<>();
    @Override
    protected int setContentView() {
        return  R.layout.fragment_img;
    }
    /**
     * Loading starts from initData instead, once the id has been read.
     */
    @Override
    protected void startLoad() {

    }
    @Override
    protected void initData() {
        rv=(RecyclerView)findViewById(R.id.rc_pro);
        rlNoData=(RelativeLayout)findViewById(R.id.rl_no_data);
        ivNoData=(ImageView)findViewById(R.id.iv_no_data);
        tvNoData=(TextView)findViewById(R.id.tv_no_data);
        // Two columns with vertical scrolling; the spanCount given to the spacing decoration below
        // is the same 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        int spanCount = 2;
        int spacing =getResources().getDimensionPixelSize(R.dimen.padding_middle);
        boolean includeEdge = true;
        rv.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.re_pro);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage=1;
                getMedia();
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//加载
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // currentPage is never stepped back, here or in the callback, so a failed or empty
                // page leaves it advanced and the next load-more asks for the page after it.
                currentPage++;
                getMedia();
                refreshLayout.finishLoadmore(1000);
            }
        });

        adapter=new ImgAdapter(getActivity(),list);
        rv.setAdapter(adapter);

        adapter.setOnItemClickLitener(new ImgAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(getActivity(), PhotoViewActivity.class);
                i.putExtra("currentPosition", position);
                // The list is an ArrayList, so the cast to Serializable holds and the extra
                // carries every image loaded so far.
                i.putExtra("mb",(Serializable)list);
                startActivity(i);
            }
            @Override
            public void onItemLongClick(View view, int position) {}
        });
        // Without arguments no id is known and no load runs here.
        if (getArguments() != null) {
            id = getArguments().getString("id");
            initLoading("");
            currentPage=1;//页码
            getMedia();
        }
    }
    private void getMedia(){
        String sign=GetSign.getSign();
        // Split on commas, with the first three pieces sent as t, r and e, so the signature needs
        // at least three pieces.
        String[] str=sign.split(",");
        DebugFlags.logD("签名"+sign);
        OkHttpUtils.post()
                .url("https://rental.example//Api/Goods/file_data/")
                .addParams("t",str[0])
                .addParams("r",str[1])
                .addParams("e",str[2])
                .addParams("goods_id",id)
                .addParams("page",""+currentPage)
                .addParams("type","1")
                .addParams("token",SharedPrefUtil.getString(getActivity(),"token",""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failure, on the first page or a later one, hides the grid and shows
                        // the network message.
                        hideLoading();
                        initNoData();
                        initNoInternetView();

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("图片"+response);
                        MediaBean bean=JSON.parseObject(response, MediaBean.class);
                        // Only code 1 reads rows. Codes 2 and 3 open the other-login dialog with
                        // true or false, and code 0 shows the server message.
                        if (bean.getCode()==1){
                            if ((bean.getData()!=null)&&(bean.getData().getData()!=null)){
                              if (bean.getData().getData().size()!=0) {
                                  if ((rv!=null)&&(rv.getVisibility()!=View.VISIBLE)){
                                      rv.setVisibility(View.VISIBLE);
                                  }
                                  if ((rlNoData!=null)&&(rlNoData.getVisibility()==View.VISIBLE)){
                                      rlNoData.setVisibility(View.GONE);
                                  }
                                  // currentPage is read when the response arrives, not when the
                                  // request is sent. If a refresh set it to 1 while a later page
                                  // was in flight, that page's rows replace the list.
                                  if (currentPage == 1) {//初始化数据清空
                                      list.clear();
                                  }
                                  list.addAll(bean.getData().getData());
                                  adapter.notifyDataSetChanged();
                              }else {
                                  // An empty later page leaves the grid as it is.
                                  if (currentPage==1){
                                      initNoData();
                                      initNoDataView();
                                  }
                              }
                            }else {
                                if (currentPage==1){
                                    initNoData();
                                    initNoDataView();
                                }
                            }
                            // Ends the indicator now instead of after the 1000 ms delay, and the
                            // return skips the failure handling below.
                            if (currentPage == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            return;
                        }else if (bean.getCode()==2){
                            showOtherLoginDialog(true);
                        }else if (bean.getCode()==3){
                            showOtherLoginDialog(false);
                        }else if (bean.getCode()==0){
                            ToastUtil.show(bean.getMessage());
                        }
                        // On a rejected code only page 1 switches to the empty view; a later page
                        // keeps the grid and its rows.
                        if (currentPage==1){
                            initNoData();
                            initNoDataView();
                        }

                    }
                });
    }
    /**
     * Sets only the image and text; initNoData makes the container visible.
     */
    private void initNoDataView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }
    private void initNoInternetView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }
    /**
     * Returns early while the views are unbound; otherwise it shows the empty container and hides
     * the grid, the reverse of what a non-empty response does.
     */
    private void initNoData() {
        if (rlNoData == null) {
            return;
        }
        if ((rlNoData != null) && (rlNoData.getVisibility() != View.VISIBLE)) {
            rlNoData.setVisibility(View.VISIBLE);
        }
        if ((rv != null) && (rv.getVisibility() == View.VISIBLE)) {
            rv.setVisibility(View.GONE);
        }
    }
}

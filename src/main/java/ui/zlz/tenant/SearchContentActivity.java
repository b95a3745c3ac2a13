/*
 * Implements a keyword search screen with a history of past keywords and a result list whose items
 * open a detail screen. onCreate builds the views, loads the stored history, and then wires the
 * listeners. A search can start from the search button or from a tapped history item.
 * requestSearch saves the keyword, reloads the history, posts the keyword with a signature and the
 * stored token, and parses the JSON reply. Exactly one of three panels is left showing: the result
 * list, the "no info" panel, or the history panel. searchList and searchRecordsList are the same
 * instances handed to their adapters, so they are always changed in place and then followed by
 * notifyDataSetChanged.
 */
package ui.zlz.tenant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.SearchRecordsAdapter;
import ui.zlz.adapter.SerachAdapter;
import ui.zlz.bean.SerachResult;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.SerachRecordsDao;

public class SearchContentActivity extends Activity implements View.OnClickListener {

    private EditText searchContentEt;
    private LinearLayout searchRecordsLl;
    private SerachRecordsDao recordsDao;
    /**
     * Stored keywords, newest first, rebuilt by reversedList; recordsAdapter holds this exact
     * list, so it must never be reassigned.
     */
    private List<String> searchRecordsList;
    private SearchRecordsAdapter recordsAdapter;
    private GridView recordsListLv;
    private View recordsHistoryView;
    private ImageView clearAllRecordsTv,sechBack;
    private TextView searchView;
    private SerachAdapter mAdapter;
    RecyclerView recyclerView;
    /**
     * Items of the latest successful search; mAdapter renders this list and the item click handler
     * indexes into it.
     */
    private List<SerachResult.DataBeanX.DataBean> searchList;
    /**
     * Together with recyclerView these are the three panels that initNoData, initEdittextClear and
     * a successful response switch between.
     */
    private RelativeLayout noinfo,rlHistory;

    /**
     * The order of the three calls matters: initView creates recordsListLv before initData uses
     * it, and initData creates mAdapter in initRecycler before initListener attaches a click
     * listener to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_serach);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Runs first so recordsHistoryView exists before it is added to searchRecordsLl below.
        initRecordsView();
        searchRecordsLl = (LinearLayout) findViewById(R.id.search_content_show_ll);
        searchContentEt = (EditText) findViewById(R.id.input_search_content_et);
        searchView = (TextView) findViewById(R.id.tv_sousuo);
        sechBack = (ImageView) findViewById(R.id.iv_sech_back);
        searchRecordsLl.addView(recordsHistoryView);
        noinfo = (RelativeLayout) findViewById(R.id.rl_noinfo_sch);
        recyclerView = (RecyclerView) findViewById(R.id.rv_serch);
        rlHistory = (RelativeLayout) findViewById(R.id.rl_hist);
    }

    private void initRecordsView() {
        // Inflated without a parent; it is attached to searchRecordsLl in initView.
        recordsHistoryView = LayoutInflater.from(this).inflate(R.layout.activity_serach_history, null);
        recordsListLv = (GridView) recordsHistoryView.findViewById(R.id.search_records_lv);
        clearAllRecordsTv = (ImageView) recordsHistoryView.findViewById(R.id.clear_all_records_tv);
    }

    private void initData() {
        recordsDao = new SerachRecordsDao(this);
        searchRecordsList = new ArrayList<>();
        searchList = new ArrayList<>();
        // The history is loaded before checkRecordsSize so the container's visibility matches the
        // stored records.
        reversedList();
        checkRecordsSize();
        recordsAdapter = new SearchRecordsAdapter(this, searchRecordsList);
        recordsListLv.setAdapter(recordsAdapter);
        initRecycler();
    }

    private void initListener() {
        clearAllRecordsTv.setOnClickListener(this);
        sechBack.setOnClickListener(this);
        searchView.setOnClickListener(this);
        recordsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history keyword fills the field, puts the cursor at the end, and
                // searches right away.
                searchContentEt.setText(searchRecordsList.get(position));
                searchContentEt.setSelection(searchContentEt.getText().length());
                closeKeyboard();
                requestSearch();
            }
        });

        mAdapter.setOnItemClickListener(new SerachAdapter.OnClickLisenerI() {
            @Override
            public void setOnClickListener(View view, int position) {
                //商品详情
                Intent intent = new Intent(SearchContentActivity.this, TenantProductServeActivity.class);
                intent.putExtra("recomdId", searchList.get(position).getId());
                intent.putExtra("title",searchList.get(position).getName());
                startActivity(intent);

            }
        });

        searchContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field reacts, bringing back the history panel; typing text alone
                // never triggers a search.
                if (s.length()==0){
                    // 初始化头部软件搜索历史view
                    initEdittextClear();
                }
            }
        });
    }

    /**
     * The keyword is not trimmed, so "  " passes TextUtils.isEmpty and is saved and searched,
     * while "" only shows a toast.
     */
    private void requestSearch() {
        String keyword = searchContentEt.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword is saved and the history is reread from the DAO so it appears at the top
            // before the request is even sent.
            recordsDao.addRecords(keyword);
            reversedList();
            checkRecordsSize();
            recordsAdapter.notifyDataSetChanged();
            //访问网络进行搜索
            String str = GetSign.getSign();
            String[] split = str.split(",");
            DebugFlags.logD("签名" + str);
            OkHttpUtils.post().url("https://app.example//Api/Index/search/")
                    .addParams("t", split[0])
                    .addParams("r", split[1])
                    .addParams("e", split[2])
                    .addParams("keyword",keyword)
                    .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any request failure shows the "no info" panel in place of results.
                            initNoData();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            DebugFlags.logD("搜索结果：" + response);
                            SerachResult serachResult = JSON.parseObject(response, SerachResult.class);
                            // Results are only shown when code is 1 and the inner data list is
                            // non-empty; anything else falls back to the "no info" panel.
                            if (serachResult.getCode()==1&&serachResult.getData().getData().size()>0){
                                SerachResult.DataBeanX data = serachResult.getData();
                                if (recyclerView.getVisibility()==View.GONE){
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                if (noinfo.getVisibility()==View.VISIBLE){
                                    noinfo.setVisibility(View.GONE);
                                }
                                if (rlHistory.getVisibility()==View.VISIBLE){
                                    rlHistory.setVisibility(View.GONE);
                                }
                                //清除商品列表中的所有商品，并添加最新搜索返回的结果
                                List<SerachResult.DataBeanX.DataBean> results = data.getData();
                                if (results.size()!=0){
                                    // Clearing and refilling keeps the list instance that mAdapter
                                    // holds, which notifyDataSetChanged below relies on.
                                    searchList.clear();
                                    searchList.addAll(results);
                                }else {
                                    initNoData();
                                }
                                mAdapter.notifyDataSetChanged();
                            }else {
                                initNoData();
                            }
                        }
                    });//请求执行结束
        } else {
            ToastUtil.show("搜索内容不能为空");
        }
    }

    /**
     * 当点击搜索请求结果为空之后提示没有内容，提示“未找到相关内容”
     */
    private void initNoData() {
        // Shows only the "no info" panel by hiding the results and the history.
        if (recyclerView.getVisibility()==View.VISIBLE){
            recyclerView.setVisibility(View.GONE);
        }
        if (noinfo.getVisibility()==View.GONE){
            noinfo.setVisibility(View.VISIBLE);
        }
        if (rlHistory.getVisibility()==View.VISIBLE){
            rlHistory.setVisibility(View.GONE);
        }
    }

    /**
     * 当editText中没有内容时，直接显示历史记录
     */
    private void initEdittextClear() {
        // Shows only the history panel by hiding the results and the "no info" panel.
        if (recyclerView.getVisibility()==View.VISIBLE){
            recyclerView.setVisibility(View.GONE);
        }
        if (rlHistory.getVisibility()==View.GONE){
            rlHistory.setVisibility(View.VISIBLE);
        }
        if (noinfo.getVisibility()==View.VISIBLE){
            noinfo.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole history container when no keywords are stored, so no empty grid or clear
     * icon is shown.
     */
    private void checkRecordsSize() {
        if (searchRecordsList.size() == 0) {
            searchRecordsLl.setVisibility(View.GONE);
        } else {
            searchRecordsLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_all_records_tv:
                // Clears both the stored records and the in-memory list, then hides the container
                // directly since the list is now known to be empty.
                recordsDao.deleteAllRecords();
                searchRecordsList.clear();
                recordsAdapter.notifyDataSetChanged();
                searchRecordsLl.setVisibility(View.GONE);
                break;
            case R.id.iv_sech_back:
                finish();
                break;
            case R.id.tv_sousuo://软件内显示搜索按钮
                closeKeyboard();
                requestSearch();
                break;
        }
    }

    private void reversedList() {
        // The list is cleared first because this also runs after every search; without it the
        // history entries would be duplicated.
        searchRecordsList.clear();
        List<String> recordsList = recordsDao.getRecordsList();
        if (recordsList.size() != 0) {
            // Reverses the DAO order; for example, a stored [a, b, c] becomes [c, b, a], so the
            // last added keyword is shown first.
            for (int i = recordsList.size() - 1; i >= 0; i--) {
                searchRecordsList.add(recordsList.get(i));
            }
        }
    }

    private void initRecycler(){
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter receives searchList itself, so later in-place edits in onResponse appear
        // after notifyDataSetChanged.
        mAdapter = new SerachAdapter(getApplicationContext(), searchList);
        recyclerView.setAdapter(mAdapter);

    }
    /**
     * 收起软键盘
     */
    private void closeKeyboard() {
        // peekDecorView can return null when the window has no decor view yet; in that case there
        // is no window token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * startLoad posts one signed request per section path. Each reply is handled on its own, in
 * whatever order it arrives, and show() uses the same path to pick the section. The backing lists
 * are final and handed to the adapters once in initData, so show() refills them in place and then
 * notifies. Notices scroll through a self-reposting Runnable that show() restarts and
 * onDestroyView stops. Taps open activities chosen by extras such as type, id and url.
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import ui.zlz.R;
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.adapter.AutoPollAdapter;
import ui.zlz.adapter.LzTypesAdapter;
import ui.zlz.adapter.MediaAdapter;
import ui.zlz.adapter.PartnerAdapter;
import ui.zlz.adapter.PlatformAdapter;
import ui.zlz.adapter.RecordAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.AboutMediaBean;
import ui.zlz.bean.LzRecordBean;
import ui.zlz.bean.LzTypesBean;
import ui.zlz.bean.PaetnerBean;
import ui.zlz.bean.PlatformBean;
import ui.zlz.home.ExplainActivity;
import ui.zlz.home.HelpActivity;
import ui.zlz.home.IncomeActivity;
import ui.zlz.home.RankingActivity;
import ui.zlz.tenant.SearchContentActivity;
import ui.zlz.tenant.TenantProductServeActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.ToastUtil;

/**
 * 首页: search entry, banners, scrolling notices, entries to the rankings and help pages, hot
 * products, latest investments, platform figures, partners and media reports. Each list comes
 * from one /Api/Index/ endpoint and is fetched again whenever the tab becomes visible.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /** Notices move on by one row this often (ms). */
    private static final int NOTICE_STEP = 3000;

    private ViewPager vpBanner;
    private RecyclerView rvNotice;
    private PagerAdapter bannerAdapter;
    private AutoPollAdapter noticeAdapter;
    private LzTypesAdapter hotAdapter;
    private RecordAdapter recordAdapter;
    private PlatformAdapter platformAdapter;
    private PartnerAdapter partnerAdapter;
    private MediaAdapter mediaAdapter;
    /**
     * Banners are kept as raw JSON so openBanner can read url, id and title at tap time.
     */
    private final List<JSONObject> banners = new ArrayList<>();
    private final List<String> notices = new ArrayList<>();
    private final List<LzTypesBean.DataBeanX.DataBean> hots = new ArrayList<>();
    private final List<LzRecordBean.DataBeanX.DataBean> records = new ArrayList<>();
    private final List<PlatformBean> platforms = new ArrayList<>();
    private final List<PaetnerBean.DataBeanX.DataBean> partners = new ArrayList<>();
    private final List<AboutMediaBean.DataBeanX.DataBean> medias = new ArrayList<>();
    /**
     * Only grows, one per step, and is not reset when notices reload; the adapter's endless rows
     * give every value a row to scroll to.
     */
    private int noticePosition;

    private final Runnable noticeStep = new Runnable() {
        @Override
        public void run() {
            // Pre-increment, so the first step scrolls from row 0 to row 1.
            rvNotice.smoothScrollToPosition(++noticePosition);
            // Reposting keeps the loop alive until removeCallbacks; each pass moves one row per
            // NOTICE_STEP.
            rvNotice.postDelayed(this, NOTICE_STEP);
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_ranking).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_explain).setOnClickListener(this);

        vpBanner = findViewById(R.id.vp_banner);
        // Builds one ImageView per banner page on demand.
        bannerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the key test is identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final JSONObject banner = banners.get(position);
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // img_url is taken as a path below the app host; the same image shows while
                // loading and on failure.
                Glide.with(getActivity()).load("https://app.example/" + banner.getString("img_url"))
                        .placeholder(R.mipmap.tu).error(R.mipmap.tu).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each page captures its own banner, so a tap opens the row that page was
                        // built from.
                        openBanner(banner);
                    }
                });
                // destroyItem removes this same view when the pager drops the page.
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        vpBanner.setAdapter(bannerAdapter);

        rvNotice = findViewById(R.id.rv_notice);
        rvNotice.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Not attached here; show() attaches it only once notices exist and detaches it when a
        // reload comes back empty.
        noticeAdapter = new AutoPollAdapter(notices);

        ListView lvHot = findViewById(R.id.lv_hot);
        hotAdapter = new LzTypesAdapter(getActivity(), hots);
        lvHot.setAdapter(hotAdapter);
        lvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes hots directly.
                openProduct(hots.get(position));
            }
        });

        recordAdapter = new RecordAdapter(getActivity(), records);
        ((ListView) findViewById(R.id.lv_record)).setAdapter(recordAdapter);

        RecyclerView rvPlatform = findViewById(R.id.rv_platform);
        rvPlatform.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        platformAdapter = new PlatformAdapter(getActivity(), platforms);
        rvPlatform.setAdapter(platformAdapter);

        partnerAdapter = new PartnerAdapter(getActivity(), partners);
        ((ListView) findViewById(R.id.lv_partner)).setAdapter(partnerAdapter);

        ListView lvMedia = findViewById(R.id.lv_media);
        mediaAdapter = new MediaAdapter(getActivity(), medias);
        lvMedia.setAdapter(mediaAdapter);
        lvMedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebCommonActivity.class);
                // Type "0" with a title and url, the same extras openBanner sends for a banner
                // that has a url.
                intent.putExtra("type", "0");
                intent.putExtra("title", medias.get(position).getTitle());
                intent.putExtra("url", medias.get(position).getUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void startLoad() {
        // Seven independent requests; the path string forms the URL and is matched again in
        // show(), so a new section needs both an entry here and a case there.
        for (String path : new String[]{"banner", "notice", "hot_goods", "tz_record", "platform", "partner", "media"}) {
            getList(path);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the notice loop so no step stays queued on rvNotice once the view is destroyed.
        rvNotice.removeCallbacks(noticeStep);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(getActivity(), SearchContentActivity.class));
                break;
            case R.id.tv_ranking:
                startActivity(new Intent(getActivity(), RankingActivity.class));
                break;
            case R.id.tv_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.tv_explain:
                startActivity(new Intent(getActivity(), ExplainActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * A banner with a url opens that page; the others show their detail (/Api/Index/banner_detail).
     */
    private void openBanner(JSONObject banner) {
        Intent intent = new Intent(getActivity(), WebCommonActivity.class);
        // fastjson returns null for a missing url, and TextUtils.isEmpty treats null like "", so
        // both go to type "5" with the banner's id.
        if (TextUtils.isEmpty(banner.getString("url"))) {
            intent.putExtra("type", "5");
            intent.putExtra("id", banner.getString("id"));
        } else {
            intent.putExtra("type", "0");
            intent.putExtra("title", banner.getString("title"));
            intent.putExtra("url", banner.getString("url"));
        }
        startActivity(intent);
    }

    /**
     * As in LzTypeActivity: products open after login, a full one (status "1") as its income view.
     */
    private void openProduct(LzTypesBean.DataBeanX.DataBean item) {
        // Logged-out users get the login dialog, and no screen opens.
        if (isNoLogin()) {
            showLoginDialog();
            return;
        }
        Intent intent;
        if ("1".equals(item.getStatus())) {
            intent = new Intent(getActivity(), IncomeActivity.class);
            // The two targets take different keys for the same id: rankid here, recomdId plus
            // title below.
            intent.putExtra("rankid", item.getId());
        } else {
            intent = new Intent(getActivity(), TenantProductServeActivity.class);
            intent.putExtra("recomdId", item.getId());
            intent.putExtra("title", item.getName());
        }
        startActivity(intent);
    }

    /**
     * Fetches the first page of one home list, data.data, and shows it in its section.
     */
    private void getList(final String path) {
        // The sign must split into at least three comma-separated parts, used in order as t, r and
        // e.
        String[] split = GetSign.getSign().split(",");
        OkHttpUtils.post()
                .url("https://api.example//Api/Index/" + path + "/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("page", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, and the section keeps what it showed before.
                DebugFlags.logD("首页" + path + e);
            }

            @Override
            public void onResponse(String response, int id) {
                DebugFlags.logD("首页" + path + response);
                // Replies are dropped while isInit is false, so they never reach the adapters or
                // views in that state.
                if (!isInit) {
                    return;
                }
                JSONObject json = JSON.parseObject(response);
                // getIntValue gives 0 when code is missing, so such a reply shows its message
                // instead of rows.
                if (json.getIntValue("code") != 1) {
                    ToastUtil.show(json.getString("message"));
                    return;
                }
                // Rows are read from data.data and replace the whole section.
                show(path, json.getJSONObject("data").getJSONArray("data"));
            }
        });
    }

    private void show(String path, JSONArray rows) {
        // Any path without its own case lands in default and fills the media section.
        switch (path) {
            case "banner":
                banners.clear();
                for (int i = 0; i < rows.size(); i++) {
                    banners.add(rows.getJSONObject(i));
                }
                bannerAdapter.notifyDataSetChanged();
                break;
            case "notice":
                notices.clear();
                for (int i = 0; i < rows.size(); i++) {
                    // Only each notice's title is kept; other keys are dropped.
                    notices.add(rows.getJSONObject(i).getString("title"));
                }
                // The adapter repeats its rows without end, so it needs at least one.
                rvNotice.setAdapter(notices.isEmpty() ? null : noticeAdapter);
                // Clears any pending step before reposting, so a reload never leaves two loops
                // running; two loops would scroll twice per NOTICE_STEP.
                rvNotice.removeCallbacks(noticeStep);
                if (!notices.isEmpty()) {
                    // The first step comes NOTICE_STEP ms after the notices load; an empty reload
                    // leaves the loop stopped.
                    rvNotice.postDelayed(noticeStep, NOTICE_STEP);
                }
                break;
            case "hot_goods":
                hots.clear();
                // toJavaList builds one bean per row by matching keys to its fields; keys without
                // a field are left out.
                hots.addAll(rows.toJavaList(LzTypesBean.DataBeanX.DataBean.class));
                hotAdapter.notifyDataSetChanged();
                break;
            case "tz_record":
                records.clear();
                records.addAll(rows.toJavaList(LzRecordBean.DataBeanX.DataBean.class));
                recordAdapter.notifyDataSetChanged();
                break;
            case "platform":
                platforms.clear();
                // PlatformBean is mapped directly, not through a nested DataBean like the other
                // sections.
                platforms.addAll(rows.toJavaList(PlatformBean.class));
                platformAdapter.notifyDataSetChanged();
                break;
            case "partner":
                partners.clear();
                partners.addAll(rows.toJavaList(PaetnerBean.DataBeanX.DataBean.class));
                partnerAdapter.notifyDataSetChanged();
                break;
            default:
                medias.clear();
                medias.addAll(rows.toJavaList(AboutMediaBean.DataBeanX.DataBean.class));
                mediaAdapter.notifyDataSetChanged();
                break;
        }
    }
}

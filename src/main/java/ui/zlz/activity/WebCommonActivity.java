/*
 * Shows web content in one WebView and chooses the source by the type extra: a page loaded from a
 * url, HTML passed in the content extra, or HTML fetched from one of three signed server calls.
 * initView reads all intent extras before initWebView branches on them. The fetch paths show a
 * loading indicator that each callback hides. Fetched and passed-in HTML gets an inline style that
 * limits images to the view width before loadDataWithBaseURL renders it, and CommonUtils releases
 * the WebView when the activity is destroyed.
 */
package ui.zlz.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.BannerDetailBean;
import ui.zlz.bean.HotDetailBean;
import ui.zlz.bean.ServiceBean;
import ui.zlz.utils.CommonUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.ToastUtil;

public class WebCommonActivity extends BaseActivity {

    private WebView webView;
    /**
     * Selects the content source in initWebView; a value outside "0" to "8" matches no case and
     * leaves the page empty.
     */
    private String type;
    private String url;
    private String title;
    private String content;
    private String id;

    @Override
    public void setView() {
        setContentView(R.layout.activity_web_common);
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            content = getIntent().getStringExtra("content");
            id = getIntent().getStringExtra("id");
        }
        webView = (WebView) findViewById(R.id.wb_common);
        initWebView();
    }

    /**
     * Type "0" loads url, "1" to "4" fetch agreement text with the type sent to the server, "5"
     * fetches a banner by id, "6" and "7" render the content extra, and "8" fetches an article by
     * id. A missing title keeps the default title, except for type 5, which always sets a fixed
     * one.
     */
    private void initWebView() {
        switch (type) {
            case "0":
                if (title != null) {
                    setTitle(title);
                }
                if (url != null) {
                    loadUrl();
                }
                break;

            case "1":
            case "2":
            case "3":
            case "4":
                if (title != null) {
                    setTitle(title);
                }
                initLoading("");
                getServiceAgreement();
                break;

            case "5":
                // Banner HTML is laid out in a single column with JavaScript enabled before the
                // fetch loads it.
                WebSettings webSettings = webView.getSettings();
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setJavaScriptEnabled(true);
                setTitle("详情");
                if (id != null) {
                    initLoading("");
                    getBannerDetail(id);
                }
                break;

            case "6":
            case "7":
                if (title != null) {
                    setTitle(title);
                }
                if (content != null) {
                    // Injecting a style into every img tag turns, for example, <img src='a.png'>
                    // into <img style='max-width:100%;height:auto;' src='a.png'>, so images shrink
                    // to the view width and keep their proportions.
                    webView.loadDataWithBaseURL(null, content.replace("<img", "<img style='max-width:100%;height:auto;'"), "text/html", "utf-8", null);
                }
                break;

            case "8":
                WebSettings settings = webView.getSettings();
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                settings.setJavaScriptEnabled(true);
                if (title != null) {
                    setTitle(title);
                }
                if (id != null) {
                    initLoading("");
                    getHotDetail(id);
                }
                break;
        }
    }

    /**
     * Posts the load to the UI thread, where WebView calls must run; it reads the url field set in
     * initView.
     */
    public void loadUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the WebView to CommonUtils for teardown once the activity is destroyed.
        CommonUtils.destroyWebView(webView);
    }

    /**
     * 获取内容接口
     */
    private void getServiceAgreement() {
        // Signs the request with the three comma-separated parts of GetSign.getSign() as t, r and
        // e, and sends the current type so the server picks which text to return. Only a code of 1
        // is handled; any other response leaves the view unchanged.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://app-server.example//Api/Index/user_protocol/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Hides the loader opened in initWebView on failure as well as on success,
                        // so the indicator does not stay up.
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("服务协议" + response);
                        ServiceBean serviceBean = JSON.parseObject(response, ServiceBean.class);
                        if (serviceBean.getCode() == 1) {
                            webView.loadDataWithBaseURL(null, serviceBean.getData().getData().getContent().replace("<img", "<img style='max-width:100%;height:auto;'"), "text/html", "utf-8", null);

                        }
                    }
                });
    }

    /**
     * 获取内容接口
     */
    private void getBannerDetail(String bannerId) {
        // Uses the same signing as getServiceAgreement, with the banner id sent as banner_id. A
        // code of 1 renders the content, 2 and 3 call showOtherLoginDialog with true and false,
        // and any other code shows the server message as a toast.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://app-server.example//Api/Index/banner_detail")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("banner_id", bannerId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("banner详情" + response);
                        BannerDetailBean bannerDetailBean = JSON.parseObject(response, BannerDetailBean.class);
                        if (bannerDetailBean.getCode() == 1) {
                            webView.loadDataWithBaseURL(null, bannerDetailBean.getData().getData().getContent().replace("<img", "<img style='max-width:100%;height:auto;'"), "text/html", "utf-8", null);
                        } else if (bannerDetailBean.getCode() == 2) {
                            showOtherLoginDialog(true);
                        } else if (bannerDetailBean.getCode() == 3) {
                            showOtherLoginDialog(false);
                        } else {
                            ToastUtil.show(bannerDetailBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取内容接口
     */
    private void getHotDetail(String hotId) {
        // Follows the same flow as getBannerDetail, posting the article id as hot_id to the
        // welfare endpoint and handling codes 1, 2 and 3 the same way.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://app-server.example//Api/Welfare/hot_detail")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("hot_id", hotId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("文章详情" + response);
                        HotDetailBean hotDetailBean = JSON.parseObject(response, HotDetailBean.class);
                        if (hotDetailBean.getCode() == 1) {
                            webView.loadDataWithBaseURL(null, hotDetailBean.getData().getData().getContent().replace("<img", "<img style='max-width:100%;height:auto;'"), "text/html", "utf-8", null);

                        } else if (hotDetailBean.getCode() == 2) {
                            showOtherLoginDialog(true);
                        } else if (hotDetailBean.getCode() == 3) {
                            showOtherLoginDialog(false);
                        } else {
                            ToastUtil.show(hotDetailBean.getMessage());
                        }

                    }
                });
    }

}

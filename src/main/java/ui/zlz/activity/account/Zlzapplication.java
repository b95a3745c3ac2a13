/*
 * Creates the app-wide state in onCreate. It saves the application context, installs the HTTP
 * client that every OkHttpUtils request uses, and creates and registers the WeChat API. It also
 * keeps a static list of screens that clearActivity finishes together. All of these are static, so
 * any class can reach them without holding the Application object.
 */
package ui.zlz.activity.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application: app context, the tracked screens (closed together on logout), the WeChat
 * API and the HTTP client that OkHttpUtils uses.
 */
public class Zlzapplication extends Application {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * This is null until onCreate runs, so it is only usable once the process has started the
     * application.
     */
    public static IWXAPI mWxApi;
    private static Context context;
    /**
     * The list is shared through static methods. Nothing here removes single screens, so entries
     * stay until clearActivity.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The client is installed before anything else, so every request sent through OkHttpUtils
        // uses it.
        OkHttpUtils.initClient(buildClient());
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }

    /**
     * With the system property zlz.server (e.g. http://127.0.0.1:8090) set, every request goes
     * to that scheme, host and port with its path unchanged.
     */
    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String server = System.getProperty("zlz.server");
        // If zlz.server is unset or empty, or HttpUrl.parse returns null for it, no interceptor is
        // added and requests go to their own hosts.
        final HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        return builder.build();
    }

    public static Context getAppContext() {
        return context;
    }

    public static void addActivity(Activity activity) {
        // contains uses equals, which for an Activity is identity, so adding the same screen twice
        // keeps one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Finishes every tracked screen.
     */
    public static void clearActivity() {
        for (Activity activity : activities) {
            // Screens already finishing are skipped so that finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing the list drops its references to the finished screens.
        activities.clear();
    }
}

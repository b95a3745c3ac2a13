/*
 * Registers a Glide loader that sends image requests through the OkHttpClient held by OkHttpUtils.
 * Images therefore pass through the same client and interceptors as the app's API calls.
 */
package ui.zlz.activity.account;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InputStream;

/** Loads Glide's images through the app's HTTP client, so they follow the zlz.server setting too. */
public class ZlzGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The client is read from OkHttpUtils at registration time, so it is the one
        // Zlzapplication installed in onCreate.
        glide.register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpUtils.getInstance().getOkHttpClient()));
    }
}

/*
 * Robolectric tests for a product's media screen, the full-screen photo viewer, the video
 * thumbnail service and the map screen, run against the test server while logged in as the demo
 * user. Each test builds an activity and uses TestServer.waitFor to wait for the server's replies.
 * It then checks views, started activities and started services. Some tests first add rows through
 * server.state() so the screens load more data. The thumbnail helper lays out the video list to
 * read the first row's player thumbnail.
 */
package ui.zlz.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapNaviPage;

import cn.jzvd.JzvdStd;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.zlz.R;
import ui.zlz.ServerTest;
import ui.zlz.TestServer;
import ui.zlz.fragment.VideoFragment;
import ui.zlz.fragment.MyIntentService;

/** J10 a product's photos and videos, J11 its map, nearby places and navigation. */
@RunWith(RobolectricTestRunner.class)
public class TenantMediaTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts logged in as the demo user, so the screens' requests reach the server
        // with that account.
        TestServer.loginAs(TestServer.DEMO);
    }

    @Test
    public void mediaShowsPhotosVideosWithThumbnailsAndTheAddress() throws Exception {
        // setup() runs create, start and resume, so the activity's first requests for product "1"
        // are already sent on return.
        ProductMediaActivity a = Robolectric.buildActivity(ProductMediaActivity.class,
                new Intent().putExtra("goods_id", "1")).setup().get();
        final TextView address = a.findViewById(R.id.tv_address);
        final RecyclerView photos = a.findViewById(R.id.rc_pro);
        // Both the address and the three photos come from server replies, so the test waits until
        // both have arrived before tapping anything.
        TestServer.waitFor(() -> address.getText().toString().equals("地址: 示例市和平路88号  >")
                && photos.getAdapter().getItemCount() == 3);
        // Phone-state, location and storage permissions are granted before the address tap, so the
        // map launch below happens with them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        address.performClick();
        // Runs the main-looper work posted by the click before the started activity is read.
        idle();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        // Latitude and longitude travel together as one comma-separated string in the "lat" extra.
        assertEquals("30.5021,114.3015", map.getStringExtra("lat"));
        // A RecyclerView has no child rows until it is measured and laid out; 480×800 pixels
        // leaves room for the first rows.
        photos.measure(0, 0);
        photos.layout(0, 0, 480, 800);
        // The photo's host in the code does not resolve here: only the server can deliver the image.
        final ImageView first = photos.getChildAt(0).findViewById(R.id.img_item);
        // Each poll advances the main looper by 60 ms so Glide's posted results and any crossfade
        // can progress. The check accepts either a crossfade whose second layer is the Glide
        // bitmap, or the bitmap set directly.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Drawable d = first.getDrawable();
            return d instanceof TransitionDrawable && ((TransitionDrawable) d).getDrawable(1) instanceof GlideBitmapDrawable
                    || d instanceof GlideBitmapDrawable;
        });
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        // Defaults to 0, so the check fails if the extra is missing as well as if it is wrong.
        assertEquals(1, photo.getIntExtra("currentPosition", 0));
        PhotoViewActivity view = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
        // The viewer shows a 1-based index: position 1 of 3 photos reads "2/3".
        assertEquals("2/3", ((TextView) view.findViewById(R.id.tv_index)).getText().toString());

        String url = "https://api.example/Upload/media/1_tour.mp4";
        Bitmap frame = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        // Registers a 7×5 frame for the video URL at time 1 with the shadow retriever, so
        // extracting a frame from that URL gives this bitmap with no network.
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<String, String>(), 1, frame);
        ((TabLayout) a.findViewById(R.id.tl_med)).getTabAt(1).select();
        // Selecting the video tab leads to a service start that carries the video URL; the test
        // waits until that start is recorded.
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(url, service.getStringExtra("image"));
        // Robolectric only records started services, so the test runs this one itself: create,
        // then one start command.
        Robolectric.buildIntentService(MyIntentService.class, service).create().startCommand(0, 1);
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            // sameAs compares pixels, so the thumbnail must be exactly the registered frame.
            return thumbnail(a) != null && frame.sameAs(thumbnail(a));
        });
    }

    @Test
    public void addressTapBeforeTheAddressArrivesOpensNoMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The activity is built and tapped inside a block synchronized on server.state(). The
        // assertion expects that no address is shown by the time of the tap, so the tap starts no
        // map.
        synchronized (server.state()) {
            ProductMediaActivity a = Robolectric.buildActivity(ProductMediaActivity.class,
                    new Intent().putExtra("goods_id", "1")).setup().get();
            a.findViewById(R.id.tv_address).performClick();
            idle();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void videosOfALaterPageGetTheirOwnThumbnailRows() throws Exception {
        for (int k = 1; k <= 10; k++) {
            // Copies media row 4 without its id, so the insert gives it a new one. Each copy gets
            // its own URL, more1 to more10.
            Map<String, Object> m = new HashMap<>(server.state().find("media", 4));
            m.remove("id");
            m.put("img_url", "Upload/media/more" + k + ".mp4");
            server.state().insert("media", m);
        }
        ProductMediaActivity a = Robolectric.buildActivity(ProductMediaActivity.class,
                new Intent().putExtra("goods_id", "1")).setup().get();
        ((TabLayout) a.findViewById(R.id.tl_med)).getTabAt(1).select();
        // Fragment 1 is the video tab's fragment, created by the tab selection above.
        RecyclerView videos = a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rc_pro);
        // The first page holds 10 videos. With the 10 inserted rows, loading one more page brings
        // the count to 11.
        TestServer.waitFor(() -> videos.getAdapter().getItemCount() == 10);
        TenantBrowseTest.loadMore(videos);
        assertEquals(11, videos.getAdapter().getItemCount());
        Intent service;
        // Started services are drained in order until the one for more10.mp4. It is the 11th row,
        // so its index is 10, right after the first page's 0 to 9.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getStringExtra("image").endsWith("more10.mp4"));
        assertEquals(10, service.getIntExtra("index", -1));
    }

    /**
     * Lays out the video fragment's list and returns the first row's thumbnail bitmap. It returns
     * null when no VideoFragment exists or the thumbnail is not a BitmapDrawable.
     */
    private static Bitmap thumbnail(ProductMediaActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                RecyclerView rv = f.getView().findViewById(R.id.rc_pro);
                rv.measure(0, 0);
                rv.layout(0, 0, 480, 800);
                Drawable d = ((JzvdStd) rv.getChildAt(0).findViewById(R.id.videoplayer)).thumbImageView.getDrawable();
                return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            }
        }
        return null;
    }

    @Test
    public void mapShowsTheListingFindsPlacesNearbyAndHandsOnTheRoute() {
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class, new Intent()
                .putExtra("name", "示例市和平路88号").putExtra("lat", "30.5021,114.3015")).setup().get();
        MapView map = a.findViewById(R.id.map);
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        // Before any search the map holds only the listing's own marker, titled with the "name"
        // extra.
        assertEquals(1, markers.size());
        assertEquals("示例市和平路88号", markers.get(0).getTitle());

        a.findViewById(R.id.iv_dt).performClick();
        idle();
        markers = map.getMap().getMapScreenMarkers();
        // After the nearby search there are 5 markers. The first marker's snippet ends with the
        // metre sign, a distance.
        assertEquals(5, markers.size());
        assertTrue(markers.get(0).getSnippet().endsWith("米"));
        a.findViewById(R.id.tv_daohang).performClick();
        // The route ends at marker 1's place and starts at the listing's coordinates from the
        // "lat" extra.
        assertEquals(markers.get(1).getTitle(), AmapNaviPage.getLastRoute().getEnd().getName());
        assertEquals(30.5021, AmapNaviPage.getLastRoute().getStart().getCoordinate().latitude, 1e-9);

        // Error codes map to messages: 27 to the network error, 32 to the key error, and any other
        // code to the generic error followed by the code.
        a.onPoiSearched(null, 27);
        assertEquals("error_network", ShadowToast.getTextOfLatestToast());
        a.onPoiSearched(null, 32);
        assertEquals("error_key", ShadowToast.getTextOfLatestToast());
        a.onPoiSearched(null, 1802);
        assertEquals("error_other：1802", ShadowToast.getTextOfLatestToast());

        LocationActivity far = Robolectric.buildActivity(LocationActivity.class, new Intent()
                .putExtra("name", "远处").putExtra("lat", "39.9,116.4")).setup().get();
        // From the far-off coordinates, this search ends with the toast saying no information was
        // found.
        far.findViewById(R.id.iv_yh).performClick();
        idle();
        assertEquals("未搜索到信息", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Replacement for the AMap POI search (com.amap.api.services.poisearch.PoiSearch). It searches the
 * small data file pois.json beside this class (name, types, lat, lon, address of each place): a place
 * matches when the query text and the category (Query's first two arguments) each occur in its name or
 * types, and, when a SearchBound is set, lies within its radius of the centre (haversine distance).
 * Results are sorted by distance, paged by page size and 1-based page number, and delivered to
 * onPoiSearched on the main thread with result code 1000 (success).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private int pageSize = 20;
        private int pageNum = 1;

        /** query: text to look for; ctgr: category, e.g. "银行"; city: area ("" = anywhere). */
        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
            this.ctgr = ctgr == null ? "" : ctgr;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle of the given radius in metres around the centre. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private static JSONArray places;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        try {
            JSONArray all = places();
            for (int i = 0; i < all.length(); i++) {
                JSONObject place = all.getJSONObject(i);
                String text = place.getString("name") + " " + place.getString("types");
                if (!text.contains(query.query) || !text.contains(query.ctgr)) {
                    continue;
                }
                LatLonPoint point = new LatLonPoint(place.getDouble("lat"), place.getDouble("lon"));
                int distance = 0;
                if (bound != null) {
                    distance = (int) Math.round(distanceMetres(bound.center, point));
                    if (distance > bound.radius) {
                        continue;
                    }
                }
                found.add(new PoiItem(place.getString("name"), point, place.getString("address"), distance));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad pois.json", e);
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return a.getDistance() - b.getDistance();
            }
        });
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        int to = Math.min(from + query.pageSize, found.size());
        return from < to ? new ArrayList<>(found.subList(from, to)) : new ArrayList<PoiItem>();
    }

    private static double distanceMetres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized JSONArray places() throws JSONException {
        if (places == null) {
            InputStream in = PoiSearch.class.getResourceAsStream("pois.json");
            if (in == null) {
                throw new IllegalStateException("pois.json is not on the class path");
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                places = new JSONArray(bytes.toString("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read pois.json", e);
            }
        }
        return places;
    }
}

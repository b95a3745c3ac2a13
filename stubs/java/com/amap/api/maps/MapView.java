/*
 * Plain stand-in for the AMap map view (com.amap.api.maps.MapView), whose renderer needs Android native
 * libraries a JVM cannot load. It inflates from XML and shows a placeholder instead of map tiles:
 * a line with the camera centre and zoom, one tappable row per marker, and the open info window.
 * The lifecycle calls have no renderer to drive and do nothing.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final AMap map;
    private final TextView header;
    private final LinearLayout rows;
    private final FrameLayout infoWindowHolder;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
        map = new AMap(this);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setTextColor(Color.DKGRAY);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        infoWindowHolder = new FrameLayout(context);
        addView(infoWindowHolder, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        refresh();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    /** Shows the map's state again. */
    void refresh() {
        rows.removeAllViews();
        header.setText(map.describe());
        rows.addView(header);
        for (final Marker marker : map.markers()) {
            TextView row = new TextView(getContext());
            row.setTextColor(Color.BLACK);
            row.setPadding(0, 8, 0, 8);
            row.setText("● " + marker.getTitle() + (marker.getSnippet() != null ? "  " + marker.getSnippet() : ""));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.onMarkerTapped(marker);
                }
            });
            rows.addView(row);
        }
    }

    /** Shows the given info window, or none when it is null. */
    void setInfoWindow(View window) {
        infoWindowHolder.removeAllViews();
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            infoWindowHolder.addView(window);
        }
    }
}

/*
 * Shows a rental listing's position on an AMap map and lets the user browse nearby places and ask
 * for a driving route. onCreate reads the "lat" extra as a "latitude,longitude" string and the
 * "name" extra, marks the listing, centres the camera at zoom 16 and starts a location client that
 * reports every 2 seconds into myLatitude, myLongitude and myaddress. Tapping one of six category
 * icons clears the map and runs an asynchronous category search within 3000 m of the listing;
 * onPoiSearched then adds one marker per result, and each marker's info window, filled by render,
 * opens the route page. mLatitude and mLongitude, the listing coordinates, are shared by the
 * search centre and the route start.
 */
package ui.zlz.tenant;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ui.zlz.R;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.LocationUtil;
import ui.zlz.utils.ToastUtil;

public class LocationActivity extends Activity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener, AMapLocationListener, LocationSource {

    /**
     * Latest device coordinates, written only by onLocationChanged on a successful fix; they stay
     * 0 until the first fix arrives.
     */
    public double myLatitude, myLongitude;
    /**
     * Address from the latest successful fix; render uses it as the name of the route's start
     * point, so it can still be null if no fix has arrived.
     */
    public String myaddress;

    MyLocationStyle myLocationStyle;
    //定位
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private LocationUtil locationUtil;
    /**
     * Listing title and raw "latitude,longitude" text, both taken from the launching intent.
     */
    private String name, loc;
    //定位需要的声明
    private AMap aMap;
    private MapView mMapView;//地图视图
    /**
     * Listing latitude and longitude parsed from loc; they centre both the nearby search and the
     * route start, not the device's position.
     */
    private double mLatitude;//纬度定义
    private double mLongitude;//经度定义
    /**
     * Category of the last search; it is overwritten on every icon tap.
     */
    private String searchContent = "";
    private LatLng listingLatLng;
    //获取布局容器
    private ImageView busIcon, subwayIcon, schoolIcon, communityIcon, bankIcon, supermarketIcon;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.location);
        //实例化地图
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(bundle);
        // For loc "30.5,114.3" the split gives latitude 30.5 and longitude 114.3, stored both in
        // listingLatLng and in mLatitude and mLongitude.
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            loc = getIntent().getStringExtra("lat");
            listingLatLng = new LatLng(Double.valueOf(loc.split(",")[0]), Double.valueOf(loc.split(",")[1]));
            mLatitude = Double.valueOf(loc.split(",")[0]);
            mLongitude = Double.valueOf(loc.split(",")[1]);
        }
        // initMap places the listing marker at listingLatLng with the "name" extra, so it must run after
        // the extras are parsed.
        initMap();
        // initView runs before getMyL and before any tap can reach onClick, so the six icon fields
        // are set before onClick uses them.
        initView();
        getMyL();//获取经纬度
        // initMap has already fetched the map, so this reassignment only refreshes the same field.
        aMap = mMapView.getMap();
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        // This move comes after initMap's zoomTo(10), so the screen opens centred on the listing
        // at zoom 16.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 16);
        aMap.moveCamera(update);
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数

        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * 初始化资源
     */
    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("位置及周边");
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        busIcon = (ImageView) findViewById(R.id.iv_gj);
        subwayIcon = (ImageView) findViewById(R.id.iv_dt);
        schoolIcon = (ImageView) findViewById(R.id.iv_xx);
        communityIcon = (ImageView) findViewById(R.id.iv_lp);
        bankIcon = (ImageView) findViewById(R.id.iv_yh);
        supermarketIcon = (ImageView) findViewById(R.id.iv_cs);
        busIcon.setOnClickListener(this);
        subwayIcon.setOnClickListener(this);
        schoolIcon.setOnClickListener(this);
        communityIcon.setOnClickListener(this);
        bankIcon.setOnClickListener(this);
        supermarketIcon.setOnClickListener(this);
    }

    /**
     * 初始化地图资源
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-50);
        //地图的缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
        //设置展示定位
        aMap.setMyLocationEnabled(true);

        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(listingLatLng)
                .title(name));
    }

    /**
     * 响应按钮事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cs:
                aMap.clear();
                getMyL();
                searchContent = "超市";
                initZhoubian(searchContent);
                busIcon.setImageResource(R.drawable.k_bus);
                subwayIcon.setImageResource(R.drawable.k_subway);
                schoolIcon.setImageResource(R.drawable.k_school);
                communityIcon.setImageResource(R.drawable.k_houses);
                bankIcon.setImageResource(R.drawable.k_bank);
                supermarketIcon.setImageResource(R.drawable.k_supermarket1);
                break;
            case R.id.iv_dt:
                aMap.clear();
                getMyL();
                searchContent = "地铁";
                initZhoubian(searchContent);
                busIcon.setImageResource(R.drawable.k_bus);
                subwayIcon.setImageResource(R.drawable.k_subway1);
                schoolIcon.setImageResource(R.drawable.k_school);
                communityIcon.setImageResource(R.drawable.k_houses);
                bankIcon.setImageResource(R.drawable.k_bank);
                supermarketIcon.setImageResource(R.drawable.k_supermarket);
                break;
            case R.id.iv_gj:
                aMap.clear();
                getMyL();
                searchContent = "公交";
                initZhoubian(searchContent);
                busIcon.setImageResource(R.drawable.k_bus1);
                subwayIcon.setImageResource(R.drawable.k_subway);
                schoolIcon.setImageResource(R.drawable.k_school);
                communityIcon.setImageResource(R.drawable.k_houses);
                bankIcon.setImageResource(R.drawable.k_bank);
                supermarketIcon.setImageResource(R.drawable.k_supermarket);
                break;
            case R.id.iv_lp:
                aMap.clear();
                getMyL();
                searchContent = "小区";
                initZhoubian(searchContent);
                busIcon.setImageResource(R.drawable.k_bus);
                subwayIcon.setImageResource(R.drawable.k_subway);
                schoolIcon.setImageResource(R.drawable.k_school);
                communityIcon.setImageResource(R.drawable.k_houses1);
                bankIcon.setImageResource(R.drawable.k_bank);
                supermarketIcon.setImageResource(R.drawable.k_supermarket);
                break;
            case R.id.iv_xx:
                aMap.clear();
                getMyL();
                searchContent = "学校";
                initZhoubian(searchContent);
                busIcon.setImageResource(R.drawable.k_bus);
                subwayIcon.setImageResource(R.drawable.k_subway);
                schoolIcon.setImageResource(R.drawable.k_school1);
                communityIcon.setImageResource(R.drawable.k_houses);
                bankIcon.setImageResource(R.drawable.k_bank);
                supermarketIcon.setImageResource(R.drawable.k_supermarket);
                break;
            case R.id.iv_yh:
                aMap.clear();
                getMyL();
                searchContent = "银行";
                initZhoubian(searchContent);
                busIcon.setImageResource(R.drawable.k_bus);
                subwayIcon.setImageResource(R.drawable.k_subway);
                schoolIcon.setImageResource(R.drawable.k_school);
                communityIcon.setImageResource(R.drawable.k_houses);
                bankIcon.setImageResource(R.drawable.k_bank1);
                supermarketIcon.setImageResource(R.drawable.k_supermarket);
                break;
            default:
                break;
        }
    }

    /**
     * 获取经纬度以及设置地图信息
     */
    private boolean firstIn = true;

    /**
     * Builds a new location style each call, registers this activity as the map's location source
     * and hides the built-in location button; it ends by calling setMyLocationEnabled(false).
     */
    private void getMyL() {
        myLocationStyle = new MyLocationStyle();
        if (firstIn) {
            firstIn = false;
            myLocationStyle.myLocationType(1);
        } else {
            myLocationStyle.myLocationType(5);
        }
        myLocationStyle.interval(2000); //定位间隔2秒
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示，非必须设置。
        aMap.setMyLocationEnabled(false); // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /**
     * 自定义infowiindow窗口
     */
    public void render(final Marker marker, View view) {

        //如果想修改自定义Infow中内容，请通过view找到它并修改
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
        final TextView tv_daohang = (TextView) view.findViewById(R.id.tv_daohang);
        tv_title.setText(marker.getTitle());
        tv_des.setText(marker.getSnippet());
        tv_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 起点
                Poi start = new Poi(myaddress, new LatLng(mLatitude, mLongitude), "");
                // 终点 为所点击的标记
                Poi end = new Poi(marker.getTitle(), new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), marker.getTitle());

                // 打开路径规划页面，驾车模式
                AmapNaviPage.getInstance().showRouteActivity(LocationActivity.this, new AmapNaviParams(start, null, end, AmapNaviType.DRIVER), new INaviInfoCallback() {

                    @Override
                    public void onLocationChange(AMapNaviLocation location) {

                    }

                    @Override
                    public void onInitNaviFailure() {

                    }

                    @Override
                    public void onCalculateRouteSuccess(int[] ids) {

                    }

                    @Override
                    public void onStartNavi(int type) {

                    }

                    @Override
                    public void onArrivedWayPoint(int wayID) {

                    }

                    @Override
                    public void onStopSpeaking() {

                    }

                    @Override
                    public void onCalculateRouteFailure(int errorInfo) {

                    }

                    @Override
                    public void onGetNavigationText(String s) {

                    }

                    @Override
                    public void onReCalculateRoute(int i) {

                    }

                    @Override
                    public void onArriveDestination(boolean b) {

                    }

                    @Override
                    public void onMapTypeChanged(int type) {

                    }

                    // Both view hooks return null, so the route page gets no custom views from
                    // this activity.
                    @Override
                    public View getCustomNaviView() {
                        return null;
                    }

                    @Override
                    public View getCustomNaviBottomView() {
                        return null;
                    }

                    @Override
                    public void onExitPage(int i) {

                    }

                    @Override
                    public void onStrategyChanged(int i) {

                    }
                });
            }
        });
    }

    /**
     * 附近搜索
     *
     * @param s 搜索的关键字
     */
    private void initZhoubian(String s) {
        //设置一下，避免重复搜索
        aMap.setOnMapClickListener(null);
        //初始化异步查询条件
        PoiSearch.Query query = new PoiSearch.Query("", s, "");//第一个参数表示搜索字符串，第二个参数表示POI搜索类型，//第三个参数表示POI搜索区域（空字符串代表全国）
        // keyWord表示搜索字符串，
        query.setPageSize(50);// 设置每页最多返回多少条poiItem
        query.setPageNum(1); //设置查询页码
        // 查询
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        //设置地图搜索的范围

        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 3000));
        // 设置搜索区域为以房源位置为圆心，其周围3000米范围
        poiSearch.searchPOIAsyn();//异步搜索

    }

    /**
     * 进行数据解析解析搜索到的结果
     *
     * @param poiResult 在周边搜索中实现的是这个回调
     * @param i         返回码
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

        //解析result获取POI信息
        if (i == 1000) {
            if (poiResult != null) {
                if (poiResult.getPois().size() == 0) {
                    Toast.makeText(this, "未搜索到信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                DebugFlags.logD("地图" + poiResult.getPois().size());
                // Each result becomes a flat marker with the loc icon, the item title, and a
                // snippet of its distance plus "米", e.g. 250 gives "250米".
                for (int j = 0; j < poiResult.getPois().size(); j++) {
                    PoiItem poiItem = poiResult.getPois().get(j);
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    MarkerOptions markerOption = new MarkerOptions().position(latLng)
                            .title(poiItem.getTitle())
                            .snippet(poiItem.getDistance() + "米");
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.loc)));
                    markerOption.setFlat(true);
                    aMap.addMarker(markerOption);
                    // The marker click listener and info window adapter are set again on every
                    // pass, so the adapter from the last pass serves all markers.
                    aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            marker.showInfoWindow();
                            return false;
                        }
                    });
                    aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // The adapter inflates custom_info_window once and reuses that view
                            // for every marker, so render must reset every field it shows.
                            if (infoWindow == null) {
                                infoWindow = LayoutInflater.from(LocationActivity.this).inflate(R.layout.custom_info_window, null);
                            }
                            render(marker, infoWindow);
                            return infoWindow;
                        }

                        View infoWindow = null;

                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }
                    });
                }
                // With two or more markers on screen, the one at index 1 of getMapScreenMarkers
                // opens its info window and the camera centres on it at zoom 16; with fewer, the
                // camera stays put.
                List<Marker> markers = aMap.getMapScreenMarkers();
                if (markers != null && markers.size() > 1) {
                    Marker m = markers.get(1);
                    m.showInfoWindow();
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(m.getPosition(), 16f);
                    aMap.moveCamera(update);
                }
            }
        } else if (i == 27) {
            ToastUtil.show("error_network");
        } else if (i == 32) {
            ToastUtil.show("error_key");
        } else {
            ToastUtil.show("error_other：" + i);
        }
    }
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Destroys the map view and the location client; nulling the client lets the null check skip a
     * repeat release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * MapView needs the activity's resume, pause and save calls forwarded to it, as these three
     * overrides do.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);

    }

    private OnLocationChangedListener mListener = null;

    /**
     * On error code 0 stores the fix's coordinates and address in myLatitude, myLongitude and
     * myaddress; any other code only logs the code and its message.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                myLatitude = amapLocation.getLatitude();
                myLongitude = amapLocation.getLongitude();
                amapLocation.getAccuracy();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.format(new Date(amapLocation.getTime()));
                myaddress = amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果
            } else {
                //定位错误
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }

}

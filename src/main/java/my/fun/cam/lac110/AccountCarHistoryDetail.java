/*
 * Shows one recorded car trip on either a Baidu or a Google map, chosen by a stored map option,
 * with the trip's end times, endpoint addresses and straight-line distance. onCreate copies the
 * GPS points from the static tmpHistory set by the caller, fills the text labels and starts
 * address lookups. On the Baidu path onCreate then draws the route itself; on the Google path
 * drawing waits for onMapReady. Both drawing paths sleep one second on a worker thread before
 * fitting the camera on the UI thread. A progress dialog, tracked by the static isProgress flag so
 * it survives pause and resume, stays up until a drawing path finishes or the user presses back.
 */
package my.fun.cam.lac110;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.ralnoria.lockclient.MyLockClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate hands the Google map back to
 * onMapReady.
 */
public class AccountCarHistoryDetail extends FragmentActivity implements
        OnMapReadyCallback {

    /**
     * Set to 1 when the stored map option is "1" and the Baidu map is used; left at 0 it selects
     * the Google map fragment.
     */
    int isBaiduMap = 0;

    MapView mMapView = null;
    /**
     * Assigned in onMapReady and used by its delayed UI task to add the marker and move the
     * camera.
     */
    private GoogleMap mMapViewGoogle = null;
    /**
     * The activity's own copy of the trip's points, filled once in onCreate from
     * tmpHistory.listGPS; both drawing paths read it, with index 0 as the first point.
     */
    ArrayList<MyLockClient.MyGPSLocation> resultList = new ArrayList<MyLockClient.MyGPSLocation>();

    /**
     * Must be set by the caller before this activity starts; onCreate dereferences it and its
     * listGPS without a null check.
     */
    public static AccountCarHistoryList.MyCarHistory tmpHistory;
    /**
     * Incremented when the user cancels the wait dialog with back; within this class it is only
     * logged.
     */
    static int requestSeq = 0;
    /**
     * The current spinner dialog; replaced on each wait call and dismissed by back key, pause, or
     * a finished drawing path.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Static, so it outlives a single activity instance; set before the dialog is first shown and
     * cleared only when a drawing path finishes, letting onResume restore the dialog that onPause
     * hid.
     */
    private static boolean isProgress = false;

    /**
     * Shows a modal progress spinner when wait is true and hides it otherwise; callers keep the
     * loading state separately in isProgress.
     */
    private void setUIToWait(boolean wait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + wait + " " + progressDialog);
        if (wait == true) {
            // Dismissing any earlier dialog first keeps repeated calls, such as onResume right
            // after onCreate, from stacking two dialogs and losing the reference to the first.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            linearLayout.addView(new ProgressBar(this));
            // show with a null title and message creates the dialog, then its content is swapped
            // for a plain vertical layout holding only a ProgressBar.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(linearLayout);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Only the first back-key event counts; key repeats and other keys return
                    // false so the dialog handles them normally. This cancel dismisses the dialog
                    // but leaves isProgress set.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }

                }
            });
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        //销毁地图
        super.onDestroy();
        // The Baidu MapView must receive the activity's lifecycle calls; the null check covers
        // onCreate having finished early, before the view was looked up.
        if(mMapView!=null) mMapView.onDestroy();
    }

    @Override
    public void onPause() {
        //暂停地图
        super.onPause();
        if(mMapView!=null) mMapView.onPause();
        // Hides the dialog without touching isProgress, so onResume can show it again if drawing
        // has not finished.
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        //恢复地图
        super.onResume();
        if(mMapView!=null) mMapView.onResume();

        // Re-shows the spinner only while a drawing path is still pending.
        if (isProgress == true) {
            setUIToWait(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the stored send-log flag is 1, the flag is reset to 0 and the activity closes at
        // once without building any UI.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(),0);
            finish();
            return;
        }
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除狀態列（statusBar，手機最上面顯示時間電池電波等訊息的區域）
        setContentView(R.layout.account_car_history_detail);

        // The flag is set before the dialog is shown so a pause and resume during loading brings
        // the dialog back.
        isProgress = true;
        setUIToWait(true);

        ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail tmpHistory" + tmpHistory);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail tmpHistory.listGPS" + tmpHistory.listGPS);
        if (tmpHistory.listGPS != null) {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail tmpHistory.listGPS.size()" + tmpHistory.listGPS.size());
        }
        // listGPS must not be null here; addAll on a null collection throws, and this line sits
        // outside the try block below.
        resultList.addAll(tmpHistory.listGPS);

        SupportMapFragment tmpMapFragmentGoogle = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapViewGoogle4);

        // Both map views are in the layout; the Baidu view starts hidden, and the Google
        // fragment's view is hidden instead when the option is "1".
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setVisibility(View.GONE);
        if (SystemParameterUtil.getMapOption(getApplicationContext()).equals("1")) {
            isBaiduMap = 1;
            mMapView.setVisibility(View.VISIBLE);
            tmpMapFragmentGoogle.getView().setVisibility(View.GONE);
        } else {
            tmpMapFragmentGoogle.getView().setVisibility(View.VISIBLE);
        }

        // With the Google map, onMapReady runs only when isGoogleAPI is 1; otherwise no route is
        // drawn.
        if (isBaiduMap != 1) {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail ValtaBexApplication.isGoogleAPI " + ValtaBexApplication.isGoogleAPI);
            if (ValtaBexApplication.isGoogleAPI == 1) {
                //Google
                tmpMapFragmentGoogle.getMapAsync(this);
            }
        }

        // Any exception in this block, for example get(0) on an empty point list, silently skips
        // the remaining labels and lookups, and the route drawing below still runs.
        try {
            //顯示起迄時間
            Long from = tmpHistory.listGPS.get(0).timestamp;
            Long to = tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).timestamp;

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            //先將秒钟转化为自1970-1-1 00:00:00开始的毫秒数
            Date date = new Date();
            // Timestamps are in seconds, so they are scaled to milliseconds: a timestamp of 3600
            // becomes 3,600,000 ms, one hour after the epoch, then formatted as HH:mm in the
            // device's time zone.
            date.setTime(to * 1000);

            String dateString = sdf.format(date);

            Date date2 = new Date();
            date2.setTime(from * 1000);
            String dateString2 = sdf.format(date2);

            TextView textTimeFrom = (TextView) findViewById(R.id.textView186);
            final TextView textLocationFrom = (TextView) findViewById(R.id.textView187);
            // Coordinates are written first as a fallback, and the address lookups below overwrite
            // them only with a non-empty address. textLocationFrom holds the last point and
            // textLocationTo the first.
            textLocationFrom.setText(tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).latitude + "," + tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).longitude);
            TextView textTimeTo = (TextView) findViewById(R.id.textView189);
            final TextView textLocationTo = (TextView) findViewById(R.id.textView190);
            textLocationTo.setText(tmpHistory.listGPS.get(0).latitude + "," + tmpHistory.listGPS.get(0).longitude);

            Location pointFrom = new Location("");
            pointFrom.setLatitude(tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).latitude);
            pointFrom.setLongitude(tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).longitude);

            Location pointTo = new Location("");
            pointTo.setLatitude(tmpHistory.listGPS.get(0).latitude);
            pointTo.setLongitude(tmpHistory.listGPS.get(0).longitude);

            // distanceTo gives the straight-line distance in metres between the two endpoints, not
            // the length of the path through the points between them.
            float distance = pointFrom.distanceTo(pointTo);

            DecimalFormat df = new DecimalFormat(".##");
            TextView textDistance = (TextView) findViewById(R.id.textView194);
            // Kilometres use at most two decimals with trailing zeros dropped, so 2500 m shows as
            // "2.5km"; under 1000 m the text is replaced by whole metres, truncated, so 842.7 m
            // shows as "842m".
            textDistance.setText(df.format(distance / 1000.0f) + "km");
            if (distance / 1000.0f < 1) {
                textDistance.setText((int) (distance) + "m");
            }

            // textTimeFrom shows the last point's time and textTimeTo the first point's time,
            // matching the location labels above.
            textTimeFrom.setText(dateString);
            textTimeTo.setText(dateString2);

            if (isBaiduMap == 1) {
                // Each Baidu GeoCoder gets its own listener so its result lands in a fixed label;
                // the lookups run asynchronously and may finish in either order.
                GeoCoder tmpGeoCoder = GeoCoder.newInstance();
                tmpGeoCoder
                        .setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetReverseGeoCodeResult(
                                    final ReverseGeoCodeResult result) {
                                ValtaBexApplication.MyLog("mlog", "myu", "baidumap onGetReverseGeoCodeResult");
                                if (result != null) {
                                    final String tmpAddress = result.getAddress();
                                    ValtaBexApplication.MyLog("mlog", "myu", "baidumap onGetReverseGeoCodeResult tmpAddress" + tmpAddress);

                                    // The address is applied on the UI thread and dropped if the
                                    // activity is already finishing, since the label belongs to
                                    // its view tree.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isFinishing() == true) {
                                                return;
                                            }
                                            if (tmpAddress.length() > 0) {
                                                textLocationFrom.setText(tmpAddress);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult arg0) {
                            }
                        });

                ValtaBexApplication.MyLog("mlog", "myu", "5 gps location " + tmpHistory.listGPS.get(0).latitude + " " + tmpHistory.listGPS.get(0).longitude);
                // The raw point is passed through GPSUtil.gps84_To_bd09 before use with Baidu,
                // which returns latitude at index 0 and longitude at index 1.
                double[] tmpLocation = GPSUtil.gps84_To_bd09(tmpHistory.listGPS.get(0).latitude, tmpHistory.listGPS.get(0).longitude);
                double tmpLat = tmpLocation[0];
                double tmpLng = tmpLocation[1];
                ValtaBexApplication.MyLog("mlog", "myu", "5 gps location bd09 " + tmpLat + " " + tmpLng);

                // This first lookup is for point 0, and its listener writes into textLocationFrom.
                tmpGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(new LatLng(tmpLat, tmpLng)));

                // Second lookup, for the last point; its listener writes into textLocationTo.
                GeoCoder tmpGeoCoder2 = GeoCoder.newInstance();
                tmpGeoCoder2
                        .setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetReverseGeoCodeResult(
                                    final ReverseGeoCodeResult result) {
                                ValtaBexApplication.MyLog("mlog", "myu", "baidumap onGetReverseGeoCodeResult");
                                if (result != null) {
                                    final String tmpAddress = result.getAddress();
                                    ValtaBexApplication.MyLog("mlog", "myu", "baidumap onGetReverseGeoCodeResult tmpAddress" + tmpAddress);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isFinishing() == true) {
                                                return;
                                            }
                                            if (tmpAddress.length() > 0) {
                                                textLocationTo.setText(tmpAddress);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult arg0) {
                            }
                        });

                ValtaBexApplication.MyLog("mlog", "myu", "6 gps location " + tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).latitude + " " + tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).longitude);
                double[] tmpLocation2 = GPSUtil.gps84_To_bd09(tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).latitude, tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).longitude);
                double tmpLat2 = tmpLocation2[0];
                double tmpLng2 = tmpLocation2[1];
                ValtaBexApplication.MyLog("mlog", "myu", "6 gps location bd09 " + tmpLat2 + " " + tmpLng2);
                tmpGeoCoder2.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(new LatLng(tmpLat2, tmpLng2)));
            } else {
                // The platform Geocoder runs synchronously here, on the UI thread, asking for at
                // most one address per point.
                String tmpText = "";
                String tmpText2 = "";
                try {
                    List<Address> addresses2 = null;
                    // Point 0 is resolved into tmpText, later shown in textLocationTo, and the
                    // last point into tmpText2, shown in textLocationFrom.
                    Geocoder gc2 = new Geocoder(ValtaBexApplication.mContext);
                    addresses2 = gc2.getFromLocation(
                            tmpHistory.listGPS.get(0).latitude, tmpHistory.listGPS.get(0).longitude, 1);
                    // An empty result leaves bestMatch2 null, so the toString call throws and the
                    // outer catch leaves tmpText empty; a failure here also skips the second
                    // lookup.
                    Address bestMatch2 = (addresses2.isEmpty() ? null : addresses2.get(0));
                    ValtaBexApplication.MyLog("mlog", "myu", "GeoCoder bestMatch " + bestMatch2.toString());
                    StringBuilder context2 = new StringBuilder("");
                    for(int i=0; i<=bestMatch2.getMaxAddressLineIndex(); i++) {
                        context2.append(bestMatch2.getAddressLine(i)).append(" ");
                    }
                    tmpText = context2.toString();
                    ValtaBexApplication.MyLog("mlog", "myu", "GeoCoder bestMatch addressTextTo " + tmpText);

                    // A failure in this second lookup keeps the first address already stored in
                    // tmpText.
                    try {
                        Geocoder gc = new Geocoder(ValtaBexApplication.mContext);
                        addresses2 = gc.getFromLocation(
                                tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).latitude, tmpHistory.listGPS.get(tmpHistory.listGPS.size() - 1).longitude, 1);
                        bestMatch2 = (addresses2.isEmpty() ? null : addresses2.get(0));
                        ValtaBexApplication.MyLog("mlog", "myu", "GeoCoder bestMatch " + bestMatch2.toString());

                        StringBuilder context = new StringBuilder("");
                        for(int i=0; i<=bestMatch2.getMaxAddressLineIndex(); i++) {
                            context.append(bestMatch2.getAddressLine(i)).append(" ");
                        }
                        tmpText2 = context.toString();
                        ValtaBexApplication.MyLog("mlog", "myu", "GeoCoder bestMatch addressTextFrom " + tmpText2);
                    } catch (Exception e67) {
                    }
                } catch (Exception e66) {
                }

                try {
                    // Empty text means that lookup failed, so the coordinate fallback stays in the
                    // label.
                    if (tmpText.length() > 0) {
                        textLocationTo.setText(tmpText);
                    }
                    if (tmpText2.length() > 0) {
                        textLocationFrom.setText(tmpText2);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        // Unlike the Google path, Baidu drawing happens directly in onCreate without waiting for a
        // map callback.
        if (isBaiduMap == 1) {
            //Add Polyline
            if (resultList != null) {
                ArrayList<LatLng> tmpLatLngs = new ArrayList<LatLng>();
                for (int i = 0; i < resultList.size(); i++) {
                    // Every point is converted for the Baidu map before it is drawn or used for
                    // the bounds.
                    double[] tmpLocation = GPSUtil.gps84_To_bd09(resultList.get(i).latitude, resultList.get(i).longitude);
                    tmpLatLngs.add(new LatLng(tmpLocation[0], tmpLocation[1]));
                }

                final BaiduMap baiduMap = mMapView.getMap();
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                // clear removes earlier overlays so only this trip's marker and line remain.
                baiduMap.clear();
                PolylineOptions tmpPolyLineOptions = new PolylineOptions().width(15).color(getResources().getColor(R.color.car_route_blue));
                // Points are attached with two or more, but the line is added to the map further
                // down only when there are more than two.
                if (tmpLatLngs.size() >= 2) {
                    tmpPolyLineOptions.points(tmpLatLngs);
                }
                //定义Ponit坐标点
                for (int m = 0; m < tmpLatLngs.size(); m++) {
                    builder.include(new LatLng(tmpLatLngs.get(m).latitude, tmpLatLngs.get(m).longitude));
                    // The car marker goes on point 0, the first point of the list.
                    if (m == 0) {
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.account_map_car);
                        LatLng tmpStartLatLng = new LatLng(tmpLatLngs.get(m).latitude, tmpLatLngs.get(m).longitude);
                        OverlayOptions option = new MarkerOptions()
                                .position(tmpStartLatLng)
                                .icon(bitmap);
                        //在地图上添加Marker，并显示
                        Marker tmpMarker = (Marker) (baiduMap.addOverlay(option));
                        // A single point cannot span bounds, so the map centres on it at zoom
                        // level 15 instead, and the delayed fit below is skipped.
                        if (tmpLatLngs.size() == 1) {
                            MapStatus mMapStatus = new MapStatus.Builder()
                                    .zoom(15)
                                    .target(new LatLng(tmpLatLngs.get(0).latitude, tmpLatLngs.get(0).longitude))
                                    .build();

                            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            //改变地图状态
                            baiduMap.animateMapStatus(mMapStatusUpdate);
                        }
                    }
                }
                if (tmpLatLngs.size() > 2) {
                    baiduMap.addOverlay(tmpPolyLineOptions);
                }

                // With two or more points the camera fits the bounds after a one-second sleep on a
                // worker thread; the fit and the dialog dismissal are posted back to the UI
                // thread.
                if (tmpLatLngs.size() > 1) {
                    //TBD 需要等MapView畫面好
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1 * 1000);
                            } catch (Exception e) {
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail baidu LatLngBounds ");
                                        LatLngBounds latlngBounds = builder.build();
                                        // The bounds are fitted into an area 100 px smaller than
                                        // the view in each dimension, leaving a margin around the
                                        // route; if this throws, the exception is logged and the
                                        // dialog still closes.
                                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth() - 100, mMapView.getHeight() - 100);
                                        baiduMap.animateMapStatus(u);
                                    } catch (Exception ei) {
                                         ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail exception " + Log.getStackTraceString(ei));
                                    }
                                    // Clearing isProgress before hiding the dialog stops onResume
                                    // from showing it again.
                                    isProgress = false;
                                    setUIToWait(false);
                                }
                            });
                        }
                    });
                    thread.start();
                }

            }
        }
    }

    /**
     * Receives the Google map from getMapAsync and, after a one-second delay, draws resultList on
     * it in raw coordinates with no conversion; it does nothing when the Baidu map is selected.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail onMapReady " + googleMap + " " + resultList);
        if (isBaiduMap != 1) {
            final GoogleMap tmpGoogleMap = googleMap;
            mMapViewGoogle = googleMap;
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips drawing, and leaves the dialog as is, if the activity is
                            // finishing by the time the delay ends.
                            if (isFinishing() == true) {
                                return;
                            }
                            try {
                                if (resultList != null) {
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail onMapReady " + mMapViewGoogle + "XXX" + resultList.size());

                                    // The polyline and the bounds builder collect every point in
                                    // the same loop, and the car marker goes on point 0.
                                    tmpGoogleMap.clear();
                                    com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions()
                                            .width(15).color(getResources().getColor(R.color.car_route_blue));
                                    com.google.android.gms.maps.model.LatLngBounds.Builder builder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
                                    for (int j = 0; j < resultList.size(); j++) {
                                        polylineOptions.add(new com.google.android.gms.maps.model.LatLng(resultList.get(j).latitude, resultList.get(j).longitude));
                                        builder.include(new com.google.android.gms.maps.model.LatLng(resultList.get(j).latitude, resultList.get(j).longitude));
                                        if (j == 0) {
                                            com.google.android.gms.maps.model.BitmapDescriptor bitmap = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.account_map_car);
                                            com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions()
                                                    .position(new com.google.android.gms.maps.model.LatLng(resultList.get(j).latitude, resultList.get(j).longitude))
                                                    .icon(bitmap);
                                            mMapViewGoogle.addMarker(option);
                                        }
                                    }
                                    // Records whether the bounds fit worked, which selects the
                                    // fallback camera below.
                                    boolean isLatLngBounds = true;
                                    try {
                                        com.google.android.gms.maps.model.LatLngBounds latlngBounds = builder.build();
                                        com.google.android.gms.maps.model.LatLng tmpNorthest = latlngBounds.northeast;
                                        com.google.android.gms.maps.model.LatLng tmpSouthWest = latlngBounds.southwest;
                                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail tmpNorthest " + tmpNorthest.latitude + " " + tmpNorthest.longitude);
                                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail tmpSouthWest " + tmpSouthWest.latitude + " " + tmpSouthWest.longitude);

                                        // Fits all points with 150 px padding; build throws when
                                        // no point was included, and moveCamera with this update
                                        // throws if the map has not been laid out yet.
                                        mMapViewGoogle.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 150));
                                    } catch (Exception ei) {
                                        isLatLngBounds = false;
                                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail exception " + Log.getStackTraceString(ei));
                                    }

                                    if (isLatLngBounds == false) {
                                        // Fallback centres on point 0 at zoom 12; with an empty
                                        // list get(0) throws here and the outer catch logs it.
                                        mMapViewGoogle.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                                new com.google.android.gms.maps.model.LatLng(resultList.get(0).latitude, resultList.get(0).longitude), 12));
                                    }

                                    // The line is added after the camera move, so a failed fit
                                    // still shows the route.
                                    tmpGoogleMap.addPolyline(polylineOptions);
                                }
                            } catch (Exception e) {
                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHistoryDetail exception2 " + Log.getStackTraceString(e));
                            }

                            // Reached after both a successful draw and a caught failure, so the
                            // spinner closes once the delayed task runs on a live activity.
                            isProgress = false;
                            setUIToWait(false);
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Its single View parameter fits the signature an android:onClick handler needs; it closes the
     * screen.
     */
    public void OnClickBack(View v) {
        finish();
    }
}

package my.fun.cam.lac110;
import android.support.v4.app.FragmentActivity;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ralnoria.lockclient.MyLockClient;

public class NotificationDetailActivity extends FragmentActivity implements OnMapReadyCallback {


    private GoogleMap mMapViewGoogle;


    @Override
    public void onMapReady(GoogleMap googleMap) {
        ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity gps onMapReady "+googleMap+" tmpGPSLocation"+tmpGPSLocation);
        // Only the Google map path acts here; when isBaiduMap is 1 the callback returns without
        // keeping the map, so mMapViewGoogle stays null.
        if(isBaiduMap!=1) {
            mMapViewGoogle = googleMap;

            mMapViewGoogle.getUiSettings().setZoomControlsEnabled(true);
            // tmpGPSLocation is a static field, so it must be set before the map becomes ready; if
            // it is still null the map shows no marker and keeps its default camera.
            if (tmpGPSLocation != null) {
                // Clearing first leaves exactly one marker on the map.
                mMapViewGoogle.clear();
                // The camera is centred on the same coordinates as the marker, at zoom level 15.
                mMapViewGoogle.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new com.google.android.gms.maps.model.LatLng(tmpGPSLocation.latitude, tmpGPSLocation.longitude), 15f));

                com.google.android.gms.maps.model.BitmapDescriptor markbitmap = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.account_map_car_alrm);
                com.google.android.gms.maps.model.MarkerOptions markeroptions = new com.google.android.gms.maps.model.MarkerOptions().
                        position(new com.google.android.gms.maps.model.LatLng(tmpGPSLocation.latitude, tmpGPSLocation.longitude)).icon(markbitmap);
                mMapViewGoogle.addMarker(markeroptions);
            }
        }
    }


    public static MyLockClient.MyGPSLocation tmpGPSLocation = null;

    int isBaiduMap = 0;
}

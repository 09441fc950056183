/*
 * Keeps one shared AMap location client that writes each fix it receives into the printer record
 * returned by PrintManager.getPrinterInfo(). getInstance binds the application context and
 * PrintManager on the first call. initClient builds the client, sets a 15-second interval and a
 * listener, and stores the last known location at once. startLocating creates the client on first
 * use and then starts it. ensureGpsEnabled checks that GPS or network location is on and opens the
 * system location settings when neither is. It starts locating either way. Each saved fix sets the
 * printer's place, latitude and longitude, with the coordinates stored as strings.
 */
package com.galmedex.label.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.excel.PrinterModel;

public class LocationService {

    /**
     * Null until initClient runs. startLocating checks it so the client is built only once.
     */
    private AMapLocationClient client = null;

    private PrintManager printManager;

    private LocationService(){

    }
    /**
     * Only the first call sets context and printManager; contexts passed in later are ignored.
     */
    public static LocationService getInstance(Context context) {
        if (LocationServiceHolder.INSTANCE.context == null) {
            LocationServiceHolder.INSTANCE.context = context.getApplicationContext();
            LocationServiceHolder.INSTANCE.printManager = PrintManager.getInstance(LocationServiceHolder.INSTANCE.context);
        }

        return LocationServiceHolder.INSTANCE;
    }

    static class LocationServiceHolder {
        private static LocationService INSTANCE = new LocationService();
    }

    private Context context = null;

    public void initClient(){

        client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 15000 ms, so fixes arrive about every 15 seconds once locating starts.
        option.setInterval(15000);

        AMapLocationListener listener = new AMapLocationListener(){
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Only a non-null fix with error code 0 is saved. Any other result is only logged,
                // and only in debug mode.
                if(amapLocation != null && amapLocation.getErrorCode() == 0) {

                    if(AppConfig.isDebugMode) {
                        Log.e("TAG", String.valueOf(amapLocation.getLocationType()));
                        Log.e("TAG", "地址：" + amapLocation.getAddress());
                    }

                    saveLocation(amapLocation);
                } else if(AppConfig.isDebugMode) {
                    //定位失败
                    Log.e("TAG", "错误信息：" + amapLocation.getErrorInfo());
                    Log.e("TAG", "错误代码：" + amapLocation.getErrorCode());
                    Log.e("TAG", printManager.getPrinterInfo().toString());
                }
            }
        };

        client.setLocationListener(listener);
        client.setLocationOption(option);

        // Seeds the printer record with the cached fix before any new one arrives. A null result
        // is skipped in saveLocation.
        AMapLocation lastLocation = client.getLastKnownLocation();
        saveLocation(lastLocation);
    }

    /**
     * The fields are set on the object getPrinterInfo returns. The coordinates are stored as their
     * decimal text, for example "31.2".
     */
    private void saveLocation(AMapLocation amapLocation) {

        if (amapLocation == null) {
            return;
        }

        PrinterModel info = printManager.getPrinterInfo();

        info.setPlace(amapLocation.getAddress());

        info.setLatitude(String.valueOf(amapLocation.getLatitude()));
        info.setLongitude(String.valueOf(amapLocation.getLongitude()));
    }

    public void startLocating() {
        if(client == null){
            initClient();
        }

        client.startLocation();
    }

    //判断GPS状态
    public boolean ensureGpsEnabled(Activity activity) {
        // hasGps is true when either GPS or network location is enabled, as isGpsEnabled returns.
        boolean hasGps = isGpsEnabled();

        if (!hasGps) {
            ToastUtils.showToast(context, context.getString(R.string.gps_msg));
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The activity receives 1001 as the request code when the settings screen returns.
            activity.startActivityForResult(intent, 1001);
        }

        // Locating starts whether or not a provider was on; the return value only reports the
        // check.
        startLocating();

        return hasGps;
    }

    public boolean isGpsEnabled(){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean hasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean hasWifi = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return hasGps || hasWifi;
    }
}

/*
 * Runs a started Android service that saves the device position under the shared preference key
 * "location". Once both location permissions are granted and GPS is on, it stores the last known
 * fix and then each GPS update as a JSON object of latitude and longitude strings. When a check
 * fails, or when the provider is turned off, it writes the GPS-not-open error code to the same key
 * instead, so readers must handle both forms. The static locationManager acts as the running flag
 * read by isRunning. The static callback, set through setCallback, is told onStarted or onFailed.
 */
package com.brateno.unifiedplatform.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.constant.Constant;
import com.google.gson.JsonObject;

import app.util.AppInfo;
import app.util.LogHelper;
import app.util.PrefsStore;

public class GpsService extends Service {
    public final static String TAG = GpsService.class.getSimpleName();
    public Context context;
    /**
     * Static so that isRunning can check it without an instance. It is set in onCreate and cleared
     * in onDestroy only while both permissions are still held.
     */
    public static LocationManager locationManager;

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns true whenever the static manager is set. As a side effect it sends onStarted again
     * to any registered callback, so a caller that registers a callback after the service has
     * started still gets notified.
     */
    public static boolean isRunning() {
        if (locationManager != null) {
            if (callback != null) {
                callback.onStarted();
            }
            return true;
        }

        return false;
    }

    public static void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = App.getContext();
        // Fine permission, coarse permission and an enabled GPS are all required. If any is
        // missing, the error code is written where a location would go and the callback hears
        // onFailed. The service then stops without ever setting locationManager.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || !AppInfo.isGpsEnabled(context)) {
            PrefsStore.saveValue(App.getContext(), "location", Constant.JS_MSG_ERROR_GPS_NOT_OPEN + "");
            if (callback != null) {
                callback.onFailed();
            }

            stopSelf();
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The best enabled provider for the fine-accuracy, low-power criteria is used only to seed
        // a last known fix. The ongoing updates below always come from the GPS provider.
        String provider = locationManager.getBestProvider(createCriteria(), true);

        Location location = locationManager.getLastKnownLocation(provider);
        saveLocation(location);
        // Asks for updates about every 2000 ms with a 0 m minimum distance, so updates are never
        // filtered by how far the device moved.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000, 0, locationListener);
        if (callback != null) {
            callback.onStarted();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeUpdates and the reset run only when both permissions are granted. Otherwise the
        // static manager stays set and isRunning keeps returning true.
        if (locationManager != null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
            } else {
                locationManager.removeUpdates(locationListener);
                locationManager = null;
            }
        }
    }

    public static void setCallback(LocationCallback callback) {
        GpsService.callback = callback;
    }

    /**
     * Static and shared by all instances. onDestroy does not clear it, so it stays until
     * clearCallback or the next setCallback.
     */
    public static LocationCallback callback;
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            forwardLocation(GpsService.this, location);
            LogHelper.logDebug(TAG, "GpsService时间：" + location.getTime());
            LogHelper.logDebug(TAG, "GpsService经度：" + location.getLongitude());
            LogHelper.logDebug(TAG, "GpsService纬度：" + location.getLatitude());
            LogHelper.logDebug(TAG, "GpsService海拔：" + location.getAltitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        // Turning the provider off writes the error code over any saved position and stops the
        // service. Stopping leads to onDestroy, which removes the updates.
        @Override
        public void onProviderDisabled(String provider) {
            PrefsStore.saveValue(App.getContext(), "location", Constant.JS_MSG_ERROR_GPS_NOT_OPEN + "");
            stopSelf();
        }
    };

    public static void forwardLocation(GpsService service, Location location) {
        service.saveLocation(location);
    }

    /**
     * A null location leaves the stored value untouched. For example, latitude 31.5 and longitude
     * 121.25 are stored as {"latitude":"31.5","longitude":"121.25"}. It relies on the context
     * field that onCreate sets.
     */
    public final void saveLocation(Location location) {
        if (location != null) {
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                JsonObject json = new JsonObject();
                json.addProperty("latitude", String.valueOf(latitude));
                json.addProperty("longitude", String.valueOf(longitude));
                PrefsStore.saveValue(context, "location", json.toString());
            } catch (Exception ex) {
                LogHelper.logError(TAG, "saveLocation error");
            }
        }
    }

    public final Criteria createCriteria() {
        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);

        criteria.setCostAllowed(true);

        criteria.setBearingRequired(false);

        criteria.setAltitudeRequired(false);

        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Returning null means the service cannot be bound and runs only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onStarted comes from a successful onCreate and from isRunning while the service is running.
     * onFailed comes only from onCreate when a permission or GPS check fails.
     */
    public interface LocationCallback {
        public void onStarted();

        public void onFailed();
    }
}

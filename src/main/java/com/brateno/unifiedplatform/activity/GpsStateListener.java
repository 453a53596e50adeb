/*
 * Resumes a waiting location-permission flow once the GPS service reports back, calling success
 * whether the service started or failed.
 */
package com.brateno.unifiedplatform.activity;

import com.brateno.unifiedplatform.service.GpsService;

public class GpsStateListener implements GpsService.LocationCallback {

    public final LocationPermissionCallBack permissionCallBack;

    public GpsStateListener(LocationPermissionCallBack callback){
        permissionCallBack = callback;
    }

    @Override
    public void onStarted() {
        permissionCallBack.callback.success();
    }

    @Override
    public void onFailed() {
        permissionCallBack.callback.success();
    }
}

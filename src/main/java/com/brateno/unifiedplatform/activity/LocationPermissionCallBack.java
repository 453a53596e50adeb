/*
 * Handles the result of a location permission request. On confirm it registers a GpsStateListener
 * with GpsService and starts the location service from the top activity. Denial or never-ask-again
 * resume the caller at once through success.
 */
package com.brateno.unifiedplatform.activity;

import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IRequestPermissionCallBack;
import com.brateno.unifiedplatform.service.GpsService;

import app.util.AppInfo;
import app.util.AppManager;

public class LocationPermissionCallBack implements IRequestPermissionCallBack {

    public final ICallBack callback;

    public LocationPermissionCallBack(SplashActivity activity, ICallBack callback){
        this.callback = callback;
    }

    @Override
    public void confirm() {
        GpsService.setCallback(new GpsStateListener(this));
        AppInfo.startLocationService(AppManager.getInstance().getTopActivity());
    }

    @Override
    public void denied() {
        callback.success();
    }

    @Override
    public void neverAskAgain() {
        callback.success();
    }
}

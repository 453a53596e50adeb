package com.brateno.unifiedplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.BaseWebActivity;

import app.util.LogHelper;
import app.util.AppManager;
import app.util.AppInfo;

/**
 * Reports connectivity changes to the top activity and stores a label for the current network
 * type.
 */
public class NetWorkReceiver extends BroadcastReceiver {
    public static final String TAG = NetWorkReceiver.class.getSimpleName();

    public static String netTypeWifi = "wifi";
    public static String net2G = "2G";
    public static String net3G = "3G";
    public static String net4G = "4G";
    public static String netUnknown = "Unknow Net";

    /**
     * register and unregister must use the same InstanceHolder instance; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(NetWorkReceiver.InstanceHolder.getInstance(), intentFilter);
    }

    public static void unregister(Context context) {
        context.unregisterReceiver(NetWorkReceiver.InstanceHolder.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The top activity must be a BaseActivity or null, because the cast is not guarded.
        BaseActivity topActivity = (BaseActivity) AppManager.getInstance().getTopActivity();

            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network.
            if(networkInfo != null && networkInfo.isAvailable()) {
                if(topActivity != null) {
                    // These codes match Constant: 1 is JS_NET_MOBILE, 2 is JS_NET_WIFI, -1 is
                    // JS_NEW_FAIL_TO_IDENTIFY.
                    int netWorkType = 0;
                    String netTypeString = netUnknown;
                    // 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
                    switch(networkInfo.getType()) {
                    case 0:
                        String _strSubTypeName = networkInfo.getSubtypeName();
                        int _networkType = networkInfo.getSubtype();
                        // Subtypes are TelephonyManager.NETWORK_TYPE_* values; 13 is LTE.
                        switch(_networkType) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            netWorkType = 1;
                            netTypeString = net2G;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            netWorkType = 1;
                            netTypeString = net3G;
                            break;
                        case 13:
                            netWorkType = 1;
                            netTypeString = net4G;
                            break;
                        // Unlisted subtypes still count as mobile (1). Only the label differs:
                        // "3G" for TD-SCDMA, WCDMA or CDMA2000 names, otherwise "Unknow Net".
                        default:
                            netTypeString = netUnknown;
                            // 未识别的移动网络子类型仍按移动网络上报
                            if(!_strSubTypeName.equalsIgnoreCase("TD-SCDMA") && !_strSubTypeName.equalsIgnoreCase("WCDMA") && !_strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                netWorkType = 1;
                            } else {
                                netWorkType = 1;
                                netTypeString = net3G;
                            }
                        }
                        break;
                    case 1:
                        netWorkType = 2;
                        netTypeString = netTypeWifi;
                        break;
                    default:
                        // Other transports, such as Ethernet, give -1 and keep the "Unknow Net"
                        // label.
                        netWorkType = -1;
                    }
                    LogHelper.logWarn(TAG," Net Change State = " +netWorkType);
                    // The label is stored only when there is a top activity, and only a
                    // BaseWebActivity is notified.
                    AppInfo.setNetStateString(netTypeString);
                    if(topActivity != null && topActivity instanceof BaseWebActivity ) {
                        // BaseWebActivity turns the connection type (TYPE_MOBILE, TYPE_WIFI) into the page's code
                        topActivity.netWorkAvailable(networkInfo.getType());
                    }
                }
            } else {
                // With no network, the stored label is left unchanged.
                LogHelper.logWarn(TAG," Net Change Not Available");
                if(topActivity != null) {
                    if(topActivity != null && topActivity instanceof BaseWebActivity && topActivity != null) {
                        topActivity.netWorkNotAvailable();
                    }
                }
            }

    }

    public static class InstanceHolder {
        public static final NetWorkReceiver INSTANCE = new NetWorkReceiver();

        public static NetWorkReceiver getInstance() {
            return INSTANCE;
        }
    }
}

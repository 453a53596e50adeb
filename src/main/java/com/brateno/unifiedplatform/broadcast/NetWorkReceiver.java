/*
 * Tracks connectivity changes and reports them to the activity on top of AppManager. register and
 * unregister both pass the single InstanceHolder receiver, so the object removed is the one added.
 * For an available network with a top activity, onReceive picks a numeric code and a label from
 * the connection type and mobile subtype. It stores the label through AppInfo.setNetStateString
 * and, for a BaseWebActivity, calls netWorkAvailable. Without a usable network, such an activity
 * gets netWorkNotAvailable instead. The numeric code only reaches the log.
 */
package com.brateno.unifiedplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.constant.Constant;

import app.util.LogHelper;
import app.util.AppManager;
import app.util.AppInfo;

public class NetWorkReceiver extends BroadcastReceiver {
    public static final String TAG = NetWorkReceiver.class.getSimpleName();

    /**
     * Labels stored through AppInfo.setNetStateString; onReceive picks one per change, choosing
     * the mobile ones from the subtype.
     */
    public static String netTypeWifi = "wifi";
    public static String net2G = "2G";
    public static String net3G = "3G";
    public static String net4G = "4G";
    public static String netUnknown = "Unknow Net";

    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(NetWorkReceiver.InstanceHolder.getInstance(), intentFilter);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException if the receiver is not
     * registered, so this must follow a matching register.
     */
    public static void unregister(Context context) {
        context.unregisterReceiver(NetWorkReceiver.InstanceHolder.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once per broadcast and cast to BaseActivity. When it is null and the network is
        // available, nothing is classified and the stored label keeps its previous value.
        BaseActivity topActivity = (BaseActivity) AppManager.getInstance().getTopActivity();

            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Both checks must pass; a network that exists but reports itself unavailable takes
            // the not-available branch.
            if(networkInfo != null && networkInfo.isAvailable()) {
                if(topActivity != null) {
                    // Every branch of the switch below sets the code, so this initial 0 never
                    // reaches the log.
                    int netWorkType = 0;
                    String netTypeString = netUnknown;
                    switch(networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        String _strSubTypeName = networkInfo.getSubtypeName();
                        int _networkType = networkInfo.getSubtype();
                        // Examples: LTE gives code 1 (JS_NET_MOBILE) and label 4G, HSPA gives 1
                        // and 3G, and EDGE gives 1 and 2G.
                        switch(_networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netWorkType = Constant.JS_NET_MOBILE;
                            netTypeString = net2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netWorkType = Constant.JS_NET_MOBILE;
                            netTypeString = net3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netWorkType = Constant.JS_NET_MOBILE;
                            netTypeString = net4G;
                            break;
                        // Unlisted subtypes still count as mobile. Only the label differs:
                        // "3G" for TD-SCDMA, WCDMA or CDMA2000 names, otherwise "Unknow Net".
                        default:
                            netTypeString = netUnknown;
                            // 未识别的移动网络子类型仍按移动网络上报
                            if(!_strSubTypeName.equalsIgnoreCase("TD-SCDMA") && !_strSubTypeName.equalsIgnoreCase("WCDMA") && !_strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                netWorkType = Constant.JS_NET_MOBILE;
                            } else {
                                netWorkType = Constant.JS_NET_MOBILE;
                                netTypeString = net3G;
                            }
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        netWorkType = Constant.JS_NET_WIFI;
                        netTypeString = netTypeWifi;
                        break;
                    default:
                        // Other transports, such as Ethernet, keep the "Unknow Net" label.
                        netWorkType = Constant.JS_NEW_FAIL_TO_IDENTIFY;
                    }
                    LogHelper.logWarn(TAG," Net Change State = " +netWorkType);
                    // The label is stored for any top activity, not only a BaseWebActivity.
                    AppInfo.setNetStateString(netTypeString);
                    if(topActivity != null && topActivity instanceof BaseWebActivity ) {
                        // BaseWebActivity turns the connection type (TYPE_MOBILE, TYPE_WIFI) into the page's code
                        topActivity.netWorkAvailable(networkInfo.getType());
                    }
                }
            } else {
                // Here the stored label is left unchanged, so AppInfo keeps the label of the last
                // available network.
                LogHelper.logWarn(TAG," Net Change Not Available");
                if(topActivity != null) {
                    if(topActivity != null && topActivity instanceof BaseWebActivity && topActivity != null) {
                        topActivity.netWorkNotAvailable();
                    }
                }
            }

    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, by Java's class-initialization rules, and
         * shared by register and unregister.
         */
        public static final NetWorkReceiver INSTANCE = new NetWorkReceiver();

        public static NetWorkReceiver getInstance() {
            return INSTANCE;
        }
    }
}

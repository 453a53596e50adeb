/*
 * Device network helpers that read the Wi-Fi MAC address, report whether and how the device is
 * connected, and turn relative paths into server URLs. getMacAddress asks WifiManager first and
 * falls back to getWlanMacAddress, which scans the network interfaces. The connectivity checks
 * read ConnectivityManager's active network info.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.HttpUrl;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    public static String getWlanMacAddress() throws SocketException {
        String interfaceName = "wlan0";
        String mac = null;
        // Every interface with a hardware address is formatted, but only the one named "wlan0" is
        // kept. The result is null when no such interface exists.
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            byte[] addrBytes = networkInterface.getHardwareAddress();
            if (addrBytes == null || addrBytes.length == 0) continue;
            StringBuilder buf = new StringBuilder();
            // Each byte becomes two uppercase hex digits followed by a colon, and the trailing
            // colon is then dropped; bytes 0x0A and 0x1B give "0A:1B".
            for (byte b : addrBytes) buf.append(String.format("%02X:", b));
            if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
            String temMac = buf.toString();
            if (networkInterface.getName().equals(interfaceName)) {
                mac = temMac;
            }
        }
        return mac;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        // When WifiManager reports this fixed value, the interface scan is tried instead. If the
        // scan throws, the WifiManager value is kept; if it finds no wlan0, the result becomes
        // null.
        if (mac.equals("02:00:00:00:00:00")) {
            try {
                mac = NetworkUtils.getWlanMacAddress();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * Check if there is any connectivity
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if there is any connectivity to a Wifi network
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // Only the active network is checked, so Wi-Fi that is connected but not the active
            // network gives false.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回网络状态
     *
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        // Maps the active network to one of four Constant codes: JS_NO_NET for none or
        // unavailable, JS_NET_MOBILE, JS_NET_WIFI, and JS_NEW_FAIL_TO_IDENTIFY for any other type.
        int netType = Constant.JS_NO_NET;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            netType = Constant.JS_NO_NET;
            return netType;
        }
        int nType = networkInfo.getType();
        switch (nType) {
            case ConnectivityManager.TYPE_MOBILE:
                netType = Constant.JS_NET_MOBILE;
                break;
            case ConnectivityManager.TYPE_WIFI:
                netType = Constant.JS_NET_WIFI;
                break;
            default:
                netType = Constant.JS_NEW_FAIL_TO_IDENTIFY;
                break;
        }
        return netType;
    }


    /**
     * Prepends the server URL to relative resource paths.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        //伪协议 无需过多解析
        if (url.contains("/")) {
            // "http" is matched anywhere in the string, so a relative path such as
            // "docs/http/a.png" is also returned unchanged. Other paths containing a slash get the
            // server prefix: "img/a.png" becomes the server URL followed by "img/a.png".
            if (url.contains("http") || url.startsWith("ftp") || url.startsWith("file")) {
                return url;
            } else {
                return HttpUrl.getServerUrl(false) + url;
            }
        } else {
            // Strings with no slash, such as "javascript:void(0)", are returned unchanged.
            return url;
        }

    }
}

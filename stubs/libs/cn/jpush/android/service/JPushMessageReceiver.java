// Stand-in for the JPush client's JPushMessageReceiver (not served; JPush is a push host that can't
// be had): a BroadcastReceiver that ignores what it receives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

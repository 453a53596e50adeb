package com.brateno.unifiedplatform.broadcast;

import cn.jpush.android.service.JPushMessageReceiver;

/*****************推送消息接收器***********************/
public class CusJPushReceiver extends JPushMessageReceiver {

}

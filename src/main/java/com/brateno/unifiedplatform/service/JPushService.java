/*
 * Subclass of the JPush library's JCommonService whose no-argument constructor only calls the
 * superclass, so all behaviour is inherited.
 */
package com.brateno.unifiedplatform.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
    public JPushService() {
        super();
    }
}

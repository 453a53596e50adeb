/*
 * Read-only contract for a message module, giving a string id, a name, online and offline icons,
 * and creation and last-update timestamps as longs.
 */
package com.brateno.unifiedplatform.model;

public interface MsgModule {
    String getId();

    String getName();

    String getOnlineIcon();

    String getOfflineIcon();

    long getCreateTimeStamp();

    long getLastUpdateTimeStamp();
}

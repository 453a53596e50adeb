/*
 * Message module entry that can be filled by deserialization or copied from any other MsgModule.
 * The copy constructor takes the online icon into Icon, the id into ModuleGroupId, the name string
 * into a map through GsonUtil.toStringMap, and the last update timestamp into Ver. The getters map
 * those fields back. The creation timestamp always reads 0 and the offline icon always reads null,
 * so those two values are lost in a copy.
 */
package com.brateno.unifiedplatform.http.bean.response;

import com.brateno.unifiedplatform.model.MsgModule;

import app.util.GsonUtil;

import java.util.Map;

public class MsgModuleBean implements MsgModule {

    public String Icon;
    public String ModuleGroupId;
    public Map<String, String> ModuleGroupName;
    public long Ver;

    public MsgModuleBean() {
    }

    /**
     * Dereferences msgModule at once, so a null argument throws NullPointerException. getName must
     * return a string that toStringMap can turn into a map.
     */
    public MsgModuleBean(MsgModule msgModule) {
        this.Icon = msgModule.getOnlineIcon();
        this.ModuleGroupId = msgModule.getId();
        this.ModuleGroupName = GsonUtil.toStringMap(msgModule.getName());
        this.Ver = msgModule.getLastUpdateTimeStamp();
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    @Override
    public String getId() {
        return ModuleGroupId;
    }

    public String getModuleGroupId() {
        return ModuleGroupId;
    }

    public void setModuleGroupId(String ModuleGroupId) {
        this.ModuleGroupId = ModuleGroupId;
    }

    /**
     * Returns the same string as getModuleGroupName, rebuilt from the map on each call.
     */
    @Override
    public String getName() {
        return GsonUtil.toJson(ModuleGroupName);
    }

    @Override
    public long getCreateTimeStamp() {
        // Always 0; this bean carries no creation time.
        return 0;
    }

    @Override
    public String getOnlineIcon() {
        return this.Icon;
    }

    @Override
    public String getOfflineIcon() {
        return null;
    }

    public String getModuleGroupName() {
        return GsonUtil.toJson(ModuleGroupName);
    }

    public void setModuleGroupName(Map<String, String>ModuleGroupName) {
        this.ModuleGroupName = ModuleGroupName;
    }

    public long getVer() {
        return Ver;
    }

    @Override
    public long getLastUpdateTimeStamp() {
        return Ver;
    }

    public void setVer(long Ver) {
        this.Ver = Ver;
    }
}

/*
 * Holds one message module group as a flat row that also satisfies MsgModule, mapping the
 * interface's accessors onto its own fields: getId reads ModuleGroupId, getName reads
 * ModuleGroupName, getOnlineIcon reads MsgIcon and getOfflineIcon reads MsgIconLocalPath. Plain
 * getters return the same fields under their own names. getMsgModuleEntityList reads the area code
 * once and builds one row per source item through the copying constructor.
 */
package com.brateno.unifiedplatform.db.entity;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.model.MsgModule;

import app.util.AreaConfig;
import app.util.DateUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgModuleEntity implements MsgModule {
    public String ModuleGroupId;
    //模组名称
    public String ModuleGroupName;
    //消息图标在线路径
    public String MsgIcon;
    //消息图标离线路径
    public String MsgIconLocalPath;
    //创建时间
    public long CreateTimeStamp;
    //更新时间
    public long LastUpdateTimeStamp;
    //服务器编号
    public String ServerCode;

    public MsgModuleEntity() {
    }

    /**
     * Gives one row per input, in the same order and all with the same ServerCode; an empty input
     * gives an empty list.
     */
    public static List<MsgModuleEntity> getMsgModuleEntityList(List<? extends MsgModule> msgModules) {

        List<MsgModuleEntity> msgModuleEntities = new ArrayList<>();
        String ServerCode = AreaConfig.getAreaCode(App.getContext());
        for (MsgModule msgMoudle : msgModules) {

            msgModuleEntities.add(new MsgModuleEntity(msgMoudle, ServerCode));

        }

        return msgModuleEntities;

    }

    @Override
    public long getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    @Override
    public String getId() {
        return ModuleGroupId;
    }

    @Override
    public long getLastUpdateTimeStamp() {
        return LastUpdateTimeStamp;
    }

    public String getModuleGroupId() {
        return ModuleGroupId;
    }

    public String getModuleGroupName() {
        return ModuleGroupName;
    }

    public String getMsgIcon() {
        return MsgIcon;
    }

    public String getMsgIconLocalPath() {
        return MsgIconLocalPath;
    }


    @Override
    public String getName() {
        return ModuleGroupName;
    }

    @Override
    public String getOfflineIcon() {
        return MsgIconLocalPath;
    }

    @Override
    public String getOnlineIcon() {
        return MsgIcon;
    }

    public String getServerCode() {
        return ServerCode;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        CreateTimeStamp = createTimeStamp;
    }

    public void setLastUpdateTimeStamp(long lastUpdateTimeStamp) {
        LastUpdateTimeStamp = lastUpdateTimeStamp;
    }

    public void setModuleGroupId(String moduleGroupId) {
        ModuleGroupId = moduleGroupId;
    }

    public void setModuleGroupName(String moduleGroupName) {
        ModuleGroupName = moduleGroupName;
    }

    public void setMsgIcon(String msgIcon) {
        MsgIcon = msgIcon;
    }

    public void setMsgIconLocalPath(String msgIconLocalPath) {
        MsgIconLocalPath = msgIconLocalPath;
    }

    public void setServerCode(String serverCode) {
        ServerCode = serverCode;
    }

    /**
     * This is not a full copy. The online icon goes through NetworkUtils.resolveUrl, the offline
     * path is cleared to null whatever the source held, and the creation time is the clock value
     * at conversion. Only LastUpdateTimeStamp keeps the source's time.
     */
    public MsgModuleEntity(MsgModule msgModule, String serverCode) {
        ModuleGroupId = msgModule.getId();
        ModuleGroupName = msgModule.getName();
        MsgIcon = NetworkUtils.resolveUrl(msgModule.getOnlineIcon());
        // A row built here reports getOfflineIcon as null until setMsgIconLocalPath fills it.
        MsgIconLocalPath = null;
        // Converting the same module twice can give two different CreateTimeStamp values.
        CreateTimeStamp = DateUtils.nowMillis();
        LastUpdateTimeStamp = msgModule.getLastUpdateTimeStamp();
        ServerCode = serverCode;
    }
}

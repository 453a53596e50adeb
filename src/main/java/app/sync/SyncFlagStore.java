/*
 * Reads and writes the auto-sync and offline-submit switches in preferences under keys that end in
 * the logged-in user's id, so each user keeps separate values. Both switches read as true until
 * they are first saved.
 */
package app.sync;

import com.brateno.unifiedplatform.http.model.TokenModel;

import app.util.AppManager;
import app.util.PrefsStore;

public class SyncFlagStore {
    public static void setAutoSyncFlag(boolean enabled) throws Exception {
        PrefsStore.saveValue(AppManager.getInstance().getTopActivity(), autoSyncKey(), enabled);
    }

    /**
     * Built from the stored token's user id, so it throws if there is no token or no top activity.
     */
    public static String autoSyncKey() throws Exception {
        return "auto_sync_flag_" + TokenModel.getLocalData(AppManager.getInstance().getTopActivity()).getUserId();
    }

    public static boolean isOfflineSubmitEnabled() throws Exception {
        return (Boolean) PrefsStore.getValue(AppManager.getInstance().getTopActivity(), offlineSubmitKey(), true);
    }

    public static String offlineSubmitKey() throws Exception {
        return "offline_submit_flag_" + TokenModel.getLocalData(AppManager.getInstance().getTopActivity()).getUserId();
    }

    public static void setOfflineSubmitFlag(boolean enabled) throws Exception {
        PrefsStore.saveValue(AppManager.getInstance().getTopActivity(), offlineSubmitKey(), enabled);
    }

    public static boolean isAutoSyncEnabled() throws Exception{
        return (Boolean) PrefsStore.getValue(AppManager.getInstance().getTopActivity(), autoSyncKey(), true);
    }
}

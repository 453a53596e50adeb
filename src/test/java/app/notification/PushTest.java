/*
 * Drives push handling end to end through a Host that runs the app against its server. First a
 * page call registers the device. Then FCM and JPush intents pushed into the app post
 * notifications, start data syncs, or are tapped to reach the page. Most tests first log in
 * through logIn, which walks the splash, the login page and two page calls, and some then reach
 * the web page through openHomePage. awaitRequest and log read the server's request log, so the
 * asserts check what the app actually sent. notifications reads what the application's
 * NotificationManager holds.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.brateno.unifiedplatform.activity.MainActivity;
import com.brateno.unifiedplatform.activity.SplashActivity;
import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.service.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.util.AreaConfig;
import cn.jpush.android.api.JPushInterface;
import host.Host;

/**
 * Push: the page registers the device (JPush alias, FCM token with the server); FCM and JPush
 * deliver messages, whose types start the syncs and whose notifications, tapped, open the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Built fresh in setUp for each test and stopped in tearDown.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host(null);
        // a fresh install: the server addresses of an earlier test are gone
        AreaConfig.clear();
        HttpUrl.getServerUrl(true);
        // the service caches the manager of the first application it met
        MyFirebaseMessagingService.notificationManager = null;
    }

    @After
    public void tearDown() {
        host.stop();
        // Cleared again so the next test does not start with the server addresses this test
        // stored.
        AreaConfig.clear();
    }

    /** Alice on the login page, logged in as the page does it. */
    private void logIn() throws Exception {
        // Starts the app at its splash screen.
        host.launch();
        // The splash fetches the server list first, so the confirm button is tapped only once that
        // request is logged and the UI has settled for 300 ms.
        awaitRequest("getservers_v2");
        host.settle(300);
        host.tap("btn_pos");
        // Polls in 100 ms steps, at most 100 times, until MainActivity (the login page) is on top;
        // the loop itself asserts nothing if it never arrives.
        for (int i = 0; i < 100 && !(host.top() instanceof MainActivity); i++) {
            host.settle(100);
        }
        // Chooses server A under the host's alias URL and waits up to 5 s for the reply, so the
        // choice is stored before loginSuccess hands over the tokens.
        host.awaitReply(host.js("device", "setUserSelectInfo", "{\"serverUrl\":\"" + host.server.aliasUrl()
                + "/a\",\"serverCode\":\"HK\",\"companyCode\":\"C001\"}"), 5000);
        // The access token given here is the one later asserts expect to see as the token= suffix
        // of logged requests, and the user id is the one the server ties the FCM token to.
        call("loginSuccess", "{\"adname\":\"alice\",\"accesstoken\":\"alice-access-1\","
                + "\"refreshtoken\":\"alice-refresh-1\",\"userid\":\"1001\"}");
    }

    /** A page's call that gets no reply; each call runs on a thread of its own. */
    private void call(String method, String json) throws Exception {
        // The reply is not awaited, so the fixed 200 ms settle is all the time the call gets
        // before the caller's next step or assert.
        host.js("device", method, json);
        host.settle(200);
    }

    /** The login page hands over to the data preparation, which opens the home page. */
    private void openHomePage() throws Exception {
        // The page name index.html tells the app which page to open after the login page is
        // closed.
        call("destroyLoginWebView", "{\"web_url\":\"index.html\"}");
        // Same polling as logIn, 100 steps of 100 ms, then the assert prints whatever screen is on
        // top if the WebActivity never came.
        for (int i = 0; i < 100 && !(host.top() instanceof WebActivity); i++) {
            host.settle(100);
        }
        assertTrue(String.valueOf(host.top()), host.top() instanceof WebActivity);
    }

    /**
     * The gcm.notification title and body make this a message with a notification part, and
     * ObjectType and ObjectId carry the data; dataOnlyMessageShowsNoNotification sends the same
     * data without title and body.
     */
    private static Intent fcm(String type, String id) {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.title", "New")
                .putExtra("gcm.notification.body", "body").putExtra("ObjectType", type).putExtra("ObjectId", id);
    }

    /**
     * The action suffix picks the JPush event, and the type and id travel as a JSON string in the
     * EXTRA field, with the type as a number rather than the string fcm uses. Example:
     * jpush("NOTIFICATION_OPENED", 4, "room-3") gives {"ObjectType":4,"ObjectId":"room-3"}.
     */
    private static Intent jpush(String action, int type, String id) {
        return new Intent("cn.jpush.android.intent." + action)
                .putExtra("cn.jpush.android.EXTRA", "{\"ObjectType\":" + type + ",\"ObjectId\":\"" + id + "\"}");
    }

    /**
     * Polls the log every 100 ms, at most 50 times, and reports whether part appeared. Callers
     * pass exact log text, including the JSON body and token suffix, so a different field order or
     * token would not match.
     */
    private boolean awaitRequest(String part) {
        for (int i = 0; i < 50 && !log().contains(part); i++) {
            host.settle(100);
        }
        return log().contains(part);
    }

    private String log() {
        // A new string on every call, so each read reflects all requests logged so far.
        return host.server.log().toString();
    }

    private StatusBarNotification[] notifications() {
        // An empty array when nothing is posted, so the length asserts also cover the
        // no-notification case.
        return host.app().getSystemService(NotificationManager.class).getActiveNotifications();
    }

    @Test
    public void setPushAliasDropsTheAliasThenRegistersTheFcmToken() throws Exception {
        // FCM hands over a token before anyone logs in: the server can't tie it to a user
        host.push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("token", "alice-phone-fcm-1"));
        // Before login the registration is logged with no token= suffix.
        assertTrue(awaitRequest("fcmregister {\"customtoken\":\"alice-phone-fcm-1\"}"));
        // Still one entry, which the last assert shows belongs to the other user, so the tokenless
        // registration added none.
        assertEquals(1, host.server.data().object("push").getAsJsonArray("FcmTokens").size());
        logIn();

        // Only the alias is passed; the app reuses the FCM token it received before login.
        call("setPushAlias", "{\"alias\":\"alice\"}");

        // The same device token is now registered again, carrying the access token from
        // loginSuccess.
        assertTrue(awaitRequest("fcmregister {\"customtoken\":\"alice-phone-fcm-1\"} token=alice-access-1"));
        String log = log();
        // Orders the two requests in the log: the alias is dropped on the server before the token
        // is registered.
        assertTrue(log, log.indexOf("deletealias {\"alias\":\"alice\"} token=alice-access-1")
                < log.indexOf("fcmregister {\"customtoken\":\"alice-phone-fcm-1\"} token=alice-access-1"));
        assertEquals("alice", JPushInterface.recordedAlias());
        // The device's token is stored after the other user's entry, now under user id 1001 from
        // loginSuccess.
        assertEquals("[{\"UserId\":\"1002\",\"Token\":\"bob-phone-fcm-1\"},{\"UserId\":\"1001\",\"Token\":\"alice-phone-fcm-1\"}]",
                host.server.data().object("push").get("FcmTokens").toString());
    }

    @Test
    public void pageControlsAliasTagsAndCancelsPush() throws Exception {
        logIn();
        // Without an alias the call answers state 0.
        String noAlias = host.awaitReply(host.js("device", "setPushAlias", "{}"), 5000);
        assertEquals("{\"state\":0,\"msg\":0}", noAlias);
        // set replaces the tags with a and b, add appends c, and delete removes a, which leaves
        // [b, c]. The tags arrive as a JSON array inside a string.
        call("jPushOperationTags", "{\"jpush_tags\":\"[\\\"a\\\",\\\"b\\\"]\",\"jpush_tag_operation\":\"set\"}");
        call("jPushOperationTags", "{\"jpush_tags\":\"[\\\"c\\\"]\",\"jpush_tag_operation\":\"add\"}");
        call("jPushOperationTags", "{\"jpush_tags\":\"[\\\"a\\\"]\",\"jpush_tag_operation\":\"delete\"}");
        assertEquals("[b, c]", JPushInterface.recordedTags().toString());
        // A set with no jpush_tags answers state 0.
        assertEquals("{\"state\":0,\"msg\":0}", host.awaitReply(host.js("device", "jPushOperationTags",
                "{\"jpush_tag_operation\":\"set\"}"), 5000));
        // Cleaning the tags and deleting the alias leave the device with neither.
        call("jPushCleanTags", "{}");
        call("deletePushAlias", "{}");
        assertEquals(Collections.emptySet(), JPushInterface.recordedTags());
        assertNull(JPushInterface.recordedAlias());

        // cancelPush: the page's server (B) drops the alias and this device's token
        host.push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("token", "alice-phone-fcm-1"));
        // Waits until the device token is registered, so the server holds a token for cancelPush
        // to remove.
        assertTrue(awaitRequest("fcmregister"));
        // The call names server B under the alias URL, not server A chosen at login, together with
        // the alias to drop.
        call("cancelPush", "{\"serverUrl\":\"" + host.server.aliasUrl() + "/b\",\"jpushAlias\":\"alice\"}");
        // The [/b] prefix marks a request served under server B's path.
        assertTrue(awaitRequest("[/b] POST /api/system/deletealias"));
        // Gives the token removal that follows the alias deletion time to reach the server.
        host.settle(300);
        // The server records the dropped alias with the user id it belonged to.
        assertEquals("[{\"Alias\":\"alice\",\"UserId\":\"1001\"}]",
                host.server.data().object("push").get("DeletedAliases").toString());
        // Only the other user's token is left.
        assertEquals("[{\"UserId\":\"1002\",\"Token\":\"bob-phone-fcm-1\"}]",
                host.server.data().object("push").get("FcmTokens").toString());
    }

    @Test
    public void messageOfTypeTwoPostsANotificationWhoseTapOpensTheMessageCentre() throws Exception {
        logIn();
        openHomePage();

        // With the web page open, one notification is posted, titled from gcm.notification.title.
        host.push(fcm("2", "msg-7"));
        assertEquals(1, notifications().length);
        assertEquals("New", notifications()[0].getNotification().extras.getCharSequence("android.title").toString());

        // Tapping clears the notification and has the page run openMsgCenter with the message id
        // while a WebActivity stays on top.
        host.tapNotification(notifications()[0].getId());
        assertEquals(0, notifications().length);
        assertTrue(host.top() instanceof WebActivity);
        assertTrue(host.scripts.toString(), host.scripts.contains("javascript:openMsgCenter(\"msg-7\");"));

        // JPush's own notification of a chat message, opened: the talk room
        host.push(jpush("NOTIFICATION_OPENED", 4, "room-3"));
        host.settle(300);
        // JPush type 4 maps to openTalkRoom, where FCM type 2 mapped to openMsgCenter.
        assertTrue(host.scripts.toString(), host.scripts.contains("javascript:openTalkRoom(\"room-3\");"));
    }

    @Test
    public void eachMessageTypeStartsItsSync() throws Exception {
        logIn();
        openHomePage();
        // Indexed by type - 1: type 1 fetches module send data, 2 messages, 3 user module forms, 4
        // chat info.
        String[] requests = {"getmodulesenddatabyid", "GetMessages", "getusermoduleformsendid", "getuserchatinfo"};
        for (int type = 1; type <= 4; type++) {
            // Cleared for each type, so each await sees only requests caused by that push.
            host.server.clearLog();
            host.push(jpush("NOTIFICATION_RECEIVED", type, "id-" + type));
            assertTrue(type + ": " + log(), awaitRequest(requests[type - 1]));
        }
    }

    @Test
    public void inTheBackgroundAMessageIsShownButStartsNoSync() throws Exception {
        logIn();
        // A process entry for the app's own package, pid 1, marked IMPORTANCE_BACKGROUND and set
        // as the only running process, makes the app see itself as not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                host.app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(host.app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // Cleared so any GetMessages seen afterwards would come from this push.
        host.server.clearLog();

        host.push(fcm("2", "msg-7"));
        // A full second of settling gives a sync time to start, so its absence in the log means
        // something.
        host.settle(1000);

        assertEquals(1, notifications().length);
        assertFalse(log(), log().contains("GetMessages"));
    }

    @Test
    public void dataOnlyMessageShowsNoNotification() throws Exception {
        // No gcm.notification title or body, and no login either.
        host.push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("ObjectType", "2")
                .putExtra("ObjectId", "msg-7"));
        assertEquals(0, notifications().length);
    }

    @Test
    public void tapWithNoWebPageOpenStartsTheAppWhichHandsTheMessageIdToThePage() throws Exception {
        // the app is not running: no activity
        host.push(fcm("2", "msg-7"));
        // With no activity running, the tap starts the app at SplashActivity.
        host.tapNotification(notifications()[0].getId());
        assertTrue(String.valueOf(host.top()), host.top() instanceof SplashActivity);

        // Same splash steps as logIn, stopping at the login page without logging in.
        awaitRequest("getservers_v2");
        host.settle(300);
        host.tap("btn_pos");
        for (int i = 0; i < 100 && !(host.top() instanceof MainActivity); i++) {
            host.settle(100);
        }
        // The first call returns the id from the tapped notification with state 1, and the second
        // answers state 0, so the id is handed to the page only once.
        assertEquals("{\"state\":1,\"msg\":0,\"result\":\"msg-7\"}",
                host.awaitReply(host.js("device", "getMsgCenterDetailId", "{}"), 5000));
        assertEquals("{\"state\":0,\"msg\":0}", host.awaitReply(host.js("device", "getMsgCenterDetailId", "{}"), 5000));
    }
}

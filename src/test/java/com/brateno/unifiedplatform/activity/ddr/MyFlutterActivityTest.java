/*
 * Opens the Flutter screen from the web page and plays the Flutter side by calling the method
 * channel through DartExecutor.invokeMethod, whose Reply holds the result or marks the call as not
 * implemented. The @Before saves a token and the AreaConfig server values before sending
 * openHybridView, because the userInfo answer is built from both. The tests then only talk over
 * the channel and read the activity stack and dialogs.
 */
package com.brateno.unifiedplatform.activity.ddr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brateno.unifiedplatform.activity.MainActivity;
import com.brateno.unifiedplatform.http.model.TokenModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

import app.util.AreaConfig;
import host.Host;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The Flutter screen: a page opens it, the Flutter side asks for the user's data over the method
 * channel and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFlutterActivityTest {
    /**
     * Both tests reach the screen's handler through this channel name.
     */
    private static final String CHANNEL = "com.ddr.myBrateno.get";
    private Host host;

    @Before
    public void openTheFlutterScreen() throws Exception {
        host = new Host(new File("stubs/server/data-onehost"));
        new TokenModel("alice", "alice-access-1", "alice-refresh-1", "1001").saveToLocal(host.app());
        host.launch();
        // the first run in a sandbox is slow: wait for the login page
        host.await(() -> host.top() instanceof MainActivity, 15000);
        // the page's setUserSelectInfo
        AreaConfig.clear();
        // The server URL and area code saved here come back as serverUrl and serverCode in the
        // userInfo answer.
        AreaConfig.saveAll(host.app(), "http://localhost/b", "DE", "C001");
        // The JSON given to openHybridView becomes the Flutter initial route unchanged, as the
        // first test checks.
        host.js("device", "openHybridView", "{\"page\":{\"name\":\"report\"}}");
        host.await(() -> host.top() instanceof MyFlutterActivity, 15000);
    }

    @After
    public void tearDown() {
        host.stop();
        AreaConfig.clear();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageOpensTheScreenWhichHandsOverTheUserAndCloses() {
        MyFlutterActivity flutter = (MyFlutterActivity) host.top();
        assertEquals("{\"page\":{\"name\":\"report\"}}", flutter.getInitialRoute());
        // An empty log under the FlutterActivity tag is taken as proof that plugin registration
        // went through.
        assertTrue("plugins registered", ShadowLog.getLogsForTag("FlutterActivity").isEmpty());

        DartExecutor.Reply reply = DartExecutor.invokeMethod(CHANNEL, "userInfo", null);
        Map<String, Object> info = (Map<String, Object>) reply.result;
        assertEquals("alice", info.get("LoginName"));
        // The access token goes out with a Bearer prefix inside headerParams.
        assertEquals("Bearer alice-access-1", ((Map<String, Object>) info.get("headerParams")).get("accessToken"));
        assertEquals("http://localhost/b", info.get("serverUrl"));
        assertEquals("DE", info.get("serverCode"));
        assertEquals("report", ((Map<String, Object>) info.get("page")).get("name"));
        // Answering userInfo also dismisses the loading dialog shown while the screen opens.
        assertNull("the loading dialog is gone", host.dialog());

        // dissmissView is spelled as the handler expects; host.turn runs the posted finish, after
        // which the screen is destroyed and MainActivity is on top again.
        DartExecutor.invokeMethod(CHANNEL, "dissmissView", null);
        host.turn();
        assertTrue(flutter.isDestroyed());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void unknownMethodIsAnsweredNotImplementedAndTheLoadingDialogStays() {
        // A method with no handler is still marked handled and answered not implemented; since it
        // is not userInfo, the loading dialog stays.
        DartExecutor.Reply reply = DartExecutor.invokeMethod(CHANNEL, "getLocation", null);
        assertTrue(reply.handled);
        assertTrue(reply.notImplemented);
        assertNotNull(host.dialog());
        assertTrue(host.top() instanceof MyFlutterActivity);
    }
}

/*
 * Drives the page's device calls end to end under Robolectric. Each test opens MainActivity on the
 * unzipped login.html and sends a bridge call with host.js, which gives back a reply port. The
 * test then plays the user's or the device's part with answer, tap, finger or gps, and reads the
 * JSON reply from that port. Calls that wait on the user are first checked to have no reply within
 * the wait, and only then answered, so the order of js, awaitReply and answer matters. Where a
 * test expects success it asserts state 1, and where it expects an error or refusal it asserts
 * state 0 or a msg code.
 */
package com.brateno.unifiedplatform.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;

import app.util.AppInfo;
import host.Host;

/**
 * The page's device calls: a picture, a file or a scanned code handed back, the fingerprint check
 * and the location, each through the bridge on the login page's MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        // A new Host is built for each test and stopped in tearDown, so every test opens its own
        // page.
        host = new Host(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void openPage() {
        // The page is passed as the i_url extra, pointing at login.html under the app's unzip
        // path. Settling 500 ms afterwards gives the page time to load before a test sends bridge
        // calls.
        host.start(new Intent(host.app(), MainActivity.class)
                .putExtra("i_url", AppInfo.getUnzipPath(host.app()) + "login.html"));
        host.settle(500);
    }

    private JSONObject call(String className, String method, String params) throws Exception {
        // Used only for calls that answer without a user step. It waits up to 10 seconds, but
        // unlike reply it has no null check with a message.
        return new JSONObject(host.awaitReply(host.js(className, method, params), 10000));
    }

    private JSONObject reply(String port) throws Exception {
        // Used once the test has done the user's part, so a missing answer fails with a readable
        // message.
        String reply = host.awaitReply(port, 10000);
        assertNotNull("the page got an answer", reply);
        return new JSONObject(reply);
    }

    private LocationManager locationManager() {
        return host.app().getSystemService(LocationManager.class);
    }

    @Test
    public void photoFromTheCameraReachesThePageAsAFile() throws Exception {
        openPage();
        String port = host.js("camera", "openCamera", "{}");
        // The camera is still open, so the first wait must come back empty. The page gets its
        // answer only after host.answer supplies the photo.
        assertNull(host.awaitReply(port, 10000));
        host.answer("photo");

        // The returned file must exist and have content, and its reported name and size must match
        // the file on disk. fileSize is compared as a string, so a 2048-byte file must report
        // "2048".
        JSONObject result = reply(port).getJSONObject("result");
        File file = new File(result.getString("filePath"));
        assertTrue(file.isFile() && file.length() > 0);
        assertEquals(file.getName(), result.getString("fileName"));
        assertEquals(String.valueOf(file.length()), result.getString("fileSize"));
    }

    @Test
    public void severalPicturesPickedReachThePage() throws Exception {
        openPage();
        // Here the picker's answer is given before the call is sent. The space-separated names
        // come back as two paths, in order, ending in /a.jpg and /b.jpg.
        host.answer("a.jpg b.jpg");

        JSONArray result = call("gallery", "multiplePick", "{}").getJSONArray("result");
        assertEquals(2, result.length());
        assertTrue(result.getString(0).endsWith("/a.jpg") && result.getString(1).endsWith("/b.jpg"));
    }

    @Test
    public void scannedCodeReachesThePage() throws Exception {
        openPage();
        String port = host.js("camera", "openScanBarCode", "{}");
        assertNull(host.awaitReply(port, 10000));
        host.answer("6901234567892");

        // The scanned text comes back unchanged as the result string.
        assertEquals("6901234567892", reply(port).getString("result"));
    }

    @Test
    public void cancelledPicksGiveThePageNoFile() throws Exception {
        openPage();
        // the gallery cancelled: no cropper and no answer
        String port = host.js("gallery", "openPhotoLibrary", "{}");
        assertNull(host.awaitReply(port, 10000));
        host.answer("cancel");
        // After the cancel, MainActivity is still on top, so no other screen was started, and the
        // port still holds no reply.
        host.settle(300);
        assertTrue(host.top() instanceof MainActivity);
        assertNull(host.reply(port));

        // the action sheet's cancel item answers with an error
        String sheet = host.js("device", "chooseImage", "{\"cStr\":\"Not now\"}");
        host.settle(500);
        host.tap("Not now");
        assertEquals(0, reply(sheet).getInt("state"));
    }

    @Test
    public void unreadableSheetColourIsAnErrorForThePage() throws Exception {
        openPage();
        // A colour given as "0076ff" must fail at once with state 0, with no sheet tap, so the
        // plain call helper is enough.
        assertEquals(0, call("device", "chooseImage", "{\"txtColor\":\"0076ff\"}").getInt("state"));
    }

    @Test
    public void refusedPermissionsAreReportedToThePage() throws Exception {
        // Set before openPage, so the refusal also covers requests made while the page opens.
        host.permissionAnswer = "deny";
        openPage();
        // the page asks for the location MainActivity requested on opening
        JSONObject location = call("device", "getCurrentLocation", "{}");
        assertEquals(0, location.getInt("state"));
        assertEquals(1003, location.getInt("msg"));

        // With "deny" the camera call answers msg 2002. After switching to "never", the scan call
        // answers 2003 and the settings tip shows in txt_msg.
        assertEquals(2002, call("camera", "openCamera", "{}").getInt("msg"));
        host.permissionAnswer = "never";
        assertEquals(2003, call("camera", "openScanQRCode", "{}").getInt("msg"));
        // with no asking left, the user is offered the app's settings
        assertEquals(host.app().getString(R.string.tip_open_permission_first),
                ((TextView) host.find("txt_msg")).getText().toString());
    }

    @Test
    public void fingerprintMismatchAsksAgainAndAMatchAnswers() throws Exception {
        openPage();
        String port = host.js("device", "openFingerPrinter", "{}");
        host.settle(500);

        // A mismatch leaves the prompt open with the retry tip and gives no reply. A match then
        // answers state 1 and closes the dialog, so host.dialog() is null.
        host.finger(false);
        assertEquals(host.app().getString(R.string.tip_try_again),
                ((TextView) host.find("fingerprinter_msg_tv")).getText().toString());
        assertNull(host.reply(port));

        host.finger(true);
        assertEquals(1, reply(port).getInt("state"));
        assertNull(host.dialog());
    }

    @Test
    public void cancelledPromptAfterTheAvailabilityCheckIsNoSuccess() throws Exception {
        openPage();
        // The availability check is sent without awaiting its reply. It must come first, because
        // it is what makes the next prompt's cancel answer state 1.
        host.js("device", "canUseFingerPrinter", "{}");
        host.settle(500);
        // the check's own prompt, cancelled, answers yes
        String check = host.js("device", "openFingerPrinter", "{}");
        host.settle(500);
        host.tap("fingerprinter_option_ly");
        assertEquals(1, reply(check).getInt("state"));

        // a later prompt, cancelled, gives the page nothing
        String port = host.js("device", "openFingerPrinter", "{}");
        host.settle(500);
        // On a later prompt the same tap leaves the port unanswered even after 300 ms.
        host.tap("fingerprinter_option_ly");
        host.settle(300);
        assertNull(host.reply(port));
    }

    @Test
    public void fingerprintUnavailableIsReportedAndSwitchedOff() throws Exception {
        ShadowFingerprintManager sensor = Shadow.extract(host.app().getSystemService(FingerprintManager.class));
        // The sensor is reported absent before the page opens. setFingerPrinterState still answers
        // 1, but canUseFingerPrinter answers 0 and the stored state then reads back 0.
        sensor.setIsHardwareDetected(false);
        openPage();
        assertEquals(1, call("device", "setFingerPrinterState", "{\"state\":\"1\"}").getInt("state"));

        assertEquals(0, call("device", "canUseFingerPrinter", "{}").getInt("state"));
        assertEquals(0, call("device", "getFingerPrinterState", "{}").getInt("result"));
    }

    @Test
    public void gpsFixReachesTheCurrentLocation() throws Exception {
        openPage();
        // The fix is set before the call. The coordinates come back as strings with the same
        // digits, "22.3193" and "114.1694".
        host.gps(22.3193, 114.1694);

        JSONObject location = call("device", "getCurrentLocation", "{}");
        assertEquals(1, location.getInt("state"));
        assertEquals("22.3193", location.getJSONObject("result").getString("latitude"));
        assertEquals("114.1694", location.getJSONObject("result").getString("longitude"));
    }

    @Test
    public void gpsOffIsReportedUntilTheUserTurnsItOn() throws Exception {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openPage();
        // With GPS off, the call answers msg 1005, and the first intent the host recorded opens
        // the location source settings.
        assertEquals(1005, call("device", "getCurrentLocation", "{}").getInt("msg"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.asked().get(0).getAction());

        // back from the location settings with GPS on, the service starts
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings screen is closed with "cancel" only after GPS is enabled, so on return the
        // provider is on and the next fix reaches the page.
        host.answer("cancel");
        host.gps(50.1109, 8.6821);
        assertEquals("50.1109", call("device", "getCurrentLocation", "{}").getJSONObject("result").getString("latitude"));
    }
}

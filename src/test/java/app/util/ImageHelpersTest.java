package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.Host;
import host.LoggedIn;

/**
 * A page's image and file helpers and its offline image caches (DeviceJavaScript through AppInfo,
 * ImageUtils, OfflineCacheManager).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelpersTest {
    // a 40x30 PNG
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAeCAIAAADRv8uKAAAANklEQVR42mNQaHAYEMQwavGoxaMWjwCL/x9QIA+NWjxq8ajFoxaPWjz8LR6tj0ctHrV4sFsMAJ7dEFW0dxBkAAAAAElFTkSuQmCC";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = LoggedIn.start(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private JSONObject call(String method, String params) throws Exception {
        // LoggedIn.call returns the reply text, parsed here into an object.
        return new JSONObject(LoggedIn.call(host, "device", method, params));
    }

    private String photoUrl() {
        return host.server.aliasUrl() + "/a/files/photo.png";
    }

    @Test
    public void aPictureIsSavedRotatedCompressedAndReadBack() throws Exception {
        // The full data URL, prefix included, is saved to a file whose path comes back as result.
        String saved = call("decoderBase64ToFile", "{\"base64Str\":\"data:image/png;base64," + PNG + "\",\"compressKBSize\":100}").getString("result");
        // Rotating writes a new file and deletes its input, as the next assert shows;
        // compressImage does the same with its input.
        String rotated = call("rotateImage", "{\"imagePath\":\"" + saved + "\",\"imageRotate\":90}").getString("result");
        assertFalse(new File(saved).exists());
        String compressed = call("compressImage", "{\"filePath\":\"" + rotated + "\",\"compressKBSize\":0}").getString("result");
        assertFalse(new File(rotated).exists());

        // The result carries a data:image/jpg prefix, which is cut off before decoding the bytes.
        String base64 = call("image2Base64", "{\"filePath\":\"" + compressed + "\"}").getString("result");
        byte[] jpeg = Base64.decode(base64.substring("data:image/jpg;base64,".length()), Base64.DEFAULT);
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 40x30 source comes back 30 wide and 40 high, so the 90 degree turn held through
        // compression.
        assertEquals(30, back.getWidth());
        assertEquals(40, back.getHeight());
    }

    @Test
    public void helpersOnAMissingFileAnswerAnError() throws Exception {
        String missing = new File(host.app().getCacheDir(), "no-such.png").getPath();
        // Rotate, compress and the existence check each answer state 0 for the missing file.
        assertEquals(0, call("rotateImage", "{\"imagePath\":\"" + missing + "\",\"imageRotate\":90}").getInt("state"));
        assertEquals(0, call("compressImage", "{\"filePath\":\"" + missing + "\",\"compressKBSize\":10}").getInt("state"));
        // The file list is a JSON array passed as a string, hence the double escaping.
        assertEquals(0, call("checkFilesExist", "{\"files\":\"[\\\"" + missing + "\\\"]\"}").getInt("state"));
        // nothing left to delete counts as deleted
        assertEquals(1, call("deleteFile", "{\"fileName\":\"" + missing + "\"}").getInt("state"));
        // last: Robolectric's native BitmapFactory.decodeFile leaves an empty file behind
        assertEquals(0, call("image2Base64", "{\"filePath\":\"" + missing + "\"}").getInt("state"));
    }

    @Test
    public void anApiAnswerIsCachedWithItsPicturesOnTheDevice() throws Exception {
        // An escaped JSON object {"Pic": url} that goes into the params as a string.
        String data = "{\\\"Pic\\\":\\\"" + photoUrl() + "\\\"}";
        // replaceImgArray names the URLs inside data to download and replace; the answer is stored
        // under the key sites with sign s1.
        assertEquals(1, call("cacheImgInsideStr", "{\"data\":\"" + data + "\",\"replaceImgArray\":\"[\\\"" + photoUrl()
                + "\\\"]\",\"dataSign\":\"s1\",\"cacheApiKey\":\"sites\",\"savedFolder\":\"site\",\"isInsert\":false}").getInt("state"));

        // The stored entry is JSON text holding sign and data, with data itself a JSON string.
        JSONObject cached = new JSONObject(call("getCacheApiData", "{\"key\":\"sites\"}").getString("result"));
        assertEquals("s1", cached.getString("sign"));
        String pic = new JSONObject(cached.getString("data")).getString("Pic");
        assertTrue(pic, pic.startsWith("file://") && new File(AppInfo.fromFileUrl(pic)).length() > 0);
    }

    @Test
    public void anAnswerWhosePictureIsNoUrlIsCachedAsIs() throws Exception {
        // a name without a slash is not downloaded, and it is the only picture
        assertEquals(1, call("cacheImgInsideStr", "{\"data\":\"{\\\"Pic\\\":\\\"logo.png\\\"}\",\"replaceImgArray\":\"[\\\"logo.png\\\"]\","
                + "\"dataSign\":\"s2\",\"cacheApiKey\":\"logos\",\"savedFolder\":\"logo\",\"isInsert\":false}").getInt("state"));
        JSONObject cached = new JSONObject(call("getCacheApiData", "{\"key\":\"logos\"}").getString("result"));
        // The name comes back unchanged, with state 1.
        assertEquals("logo.png", new JSONObject(cached.getString("data")).getString("Pic"));
    }

    @Test
    public void htmlPointsAtLocalCopiesOnceTheIconsAreDownloaded() throws Exception {
        // The page sends a fragment of HTML with one img tag pointing at the server's picture.
        String html = "{\"html\":\"<img src=\\\"" + photoUrl() + "\\\">\"}";
        // The first rewrite keeps the remote URL because no local copy exists yet.
        assertTrue(call("replaceImagesFromHtml", html).getString("result").contains(photoUrl()));
        // not downloaded yet: queued for the background download
        assertTrue(((String) PrefsStore.getValue(host.app(), "html_download_file", "")).contains(photoUrl()));

        String icons = call("replaceIconFromIndexModuleJson", "{\"moduleJson\":\"[{\\\"Icon\\\":\\\"" + photoUrl() + "\\\"}]\"}")
                .getJSONArray("result").getJSONObject(0).getString("Icon");
        assertTrue(icons.startsWith("file://"));
        // The same HTML now comes back with exactly that local URL in place of the remote one.
        assertEquals("<img src=\"" + icons + "\">", call("replaceImagesFromHtml", html).getString("result"));
    }
}

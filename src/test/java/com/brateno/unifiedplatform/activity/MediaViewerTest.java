/*
 * Drives the page calls playMediaFile and playOfficeFile on a logged-in host and checks the
 * screens they open. A fileUrl that is a full URL is played directly, while one such as 502.avi is
 * first resolved to a URL through getfileurlbyfileid. Tests wait with host.await for screen and
 * player state. Two hold the lock on the server's data while leaving a screen, so the lookup's
 * answer arrives after the screen is gone.
 */
package com.brateno.unifiedplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.Host;
import host.LoggedIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * A page plays media and opens documents: AudioPlayActivity, VideoPlayActivity, OfficeFileActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaViewerTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = LoggedIn.start(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String fileUrl(String name) {
        // A file under server A's files path.
        return host.server.aliasUrl() + "/a/files/" + name;
    }

    @Test
    public void playsTheAudioFileThePageNames() throws Exception {
        // A full URL opens AudioPlayActivity, and the wait lasts up to 10 s until its player is
        // playing.
        host.js("device", "playMediaFile", "{\"fileUrl\":\"" + fileUrl("greeting.wav") + "\",\"fileTitle\":\"Greeting\"}");
        assertTrue(host.await(() -> host.top() instanceof AudioPlayActivity
                && ((AudioPlayActivity) host.top()).player.mediaPlayer.isPlaying(), 10000));

        AudioPlayActivity audio = (AudioPlayActivity) host.top();
        // The screen's title comes from fileTitle.
        assertEquals("Greeting", ((TextView) audio.findViewById(R.id.top_bar_title_tv)).getText().toString());
        // the length of the served two-second WAV
        assertEquals(2000, audio.player.mediaPlayer.getDuration());
    }

    @Test
    public void videoByFileIdPlaysTheUrlTheServerGives() throws Exception {
        // The id 502 is sent to the server without its extension, and the URL that comes back
        // points at clip.avi.
        host.js("device", "playMediaFile", "{\"fileUrl\":\"502.avi\",\"fileTitle\":\"Clip\"}");
        assertTrue(host.await(() -> host.top() instanceof VideoPlayActivity && shadowOf(video()).getVideoPath() != null, 10000));

        VideoView view = video();
        assertEquals(fileUrl("clip.avi"), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        assertTrue(host.server.log().toString().contains("/api/module/getfileurlbyfileid {\"ids\":\"502\"} token=alice-access-1"));
    }

    @Test
    public void aMediaScreenLeftDuringTheLookupOrOpenedWithoutAUrlShowsAndPlaysNothing() throws Exception {
        host.start(new Intent(host.app(), VideoPlayActivity.class));
        host.turn();
        assertTrue(host.top() instanceof BaseWebActivity);

        VideoPlayActivity screen;
        // The lookup and the back press both happen while the test holds the lock on the server's
        // data, so the server's answer is handled only after the screen has been left.
        synchronized (host.server.data()) {
            host.js("device", "playMediaFile", "{\"fileUrl\":\"502.avi\",\"fileTitle\":\"Clip\"}");
            assertTrue(host.await(() -> host.top() instanceof VideoPlayActivity, 10000));
            screen = (VideoPlayActivity) host.top();
            host.back();
        }
        // Waits for the lookup to be logged, then settles a second for its answer to be handled.
        host.await(() -> host.server.log().toString().contains("getfileurlbyfileid"), 10000);
        host.settle(1000);
        // The left screen is finishing and its VideoView was never given a path.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf((VideoView) screen.player.getChildAt(0)).getVideoPath());

        // an audio file the server doesn't know: its error comes after the screen was left
        synchronized (host.server.data()) {
            // The id 999 is one the server does not know.
            host.js("device", "playMediaFile", "{\"fileUrl\":\"999.mp3\",\"fileTitle\":\"Gone\"}");
            assertTrue(host.await(() -> host.top() instanceof AudioPlayActivity, 10000));
            // Leaves through the top bar's back button rather than the system back.
            host.tap("top_bar_back_ly");
        }
        host.await(() -> host.server.log().toString().contains("{\"ids\":\"999\"}"), 10000);
        host.settle(1000);
        // The lookup's error shows no dialog once the screen is gone.
        assertNull(host.dialog());
    }

    @Test
    public void anImageAlreadyDownloadedIsShownWithoutFetchingItAgain() throws Exception {
        String open = "{\"fileUrl\":\"" + fileUrl("photo.png") + "\",\"fileTitle\":\"Photo\"}";
        // The first open asks with a dialog, and confirming with btn_pos downloads the picture,
        // which then shows 64 wide.
        host.js("device", "playOfficeFile", open);
        assertTrue(host.await(() -> host.dialog() != null, 10000));
        host.tap("btn_pos");
        assertTrue(host.await(() -> shownImage().getDrawable() != null, 10000));
        assertEquals(64, shownImage().getDrawable().getIntrinsicWidth());
        host.back();

        // The second open shows the picture without a download dialog.
        host.js("device", "playOfficeFile", open);
        assertTrue(host.await(() -> host.top() instanceof OfficeFileActivity && shownImage().getDrawable() != null, 10000));
        assertNull("no download asked", host.dialog());
        assertEquals(48, shownImage().getDrawable().getIntrinsicHeight());
        String log = host.server.log().toString();
        // The first and last index agree, so the picture was fetched once.
        assertEquals(log.indexOf("GET /files/photo.png"), log.lastIndexOf("GET /files/photo.png"));
    }

    private VideoView video() {
        // The player's first child is the VideoView.
        return (VideoView) ((VideoPlayActivity) host.top()).player.getChildAt(0);
    }

    private ImageView shownImage() {
        // The shown picture is the first child of office_file_ly.
        return (ImageView) ((LinearLayout) host.top().findViewById(R.id.office_file_ly)).getChildAt(0);
    }
}

// Stand-in for the device's media decoder under Robolectric, whose MediaPlayer decodes nothing: it
// reads the source the app gives a MediaPlayer (a local path, file: or http URL) and takes the
// length from its RIFF header (WAV: data bytes / byte rate; AVI: frames x frame time). A source
// that can't be read or isn't RIFF gets no media info, and setDataSource fails as a device's would.
package host;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

final class MediaDecoderStandIn {
    private MediaDecoderStandIn() {
    }

    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(MediaDecoderStandIn::info);
    }

    private static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String s = (String) f.get(source);
            byte[] bytes;
            if (s.startsWith("http:") || s.startsWith("https:")) {
                try (InputStream in = new URL(s).openStream()) {
                    bytes = in.readAllBytes();
                }
            } else {
                bytes = Files.readAllBytes(new File(s.startsWith("file:") ? new URL(s).getPath() : s).toPath());
            }
            int ms = riffMillis(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN));
            System.out.println("[device] media " + s + ": " + bytes.length + " bytes, " + ms + " ms");
            return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo(ms, 0);
        } catch (Exception e) {
            System.out.println("[device] media can't be read: " + e);
            return null;
        }
    }

    private static int riffMillis(ByteBuffer b) {
        if (b.remaining() < 12 || b.getInt(0) != 0x46464952) { // "RIFF"
            return -1;
        }
        String form = new String(new byte[] {b.get(8), b.get(9), b.get(10), b.get(11)});
        int byteRate = 0;
        for (int pos = 12; pos + 8 <= b.limit(); ) {
            String id = new String(new byte[] {b.get(pos), b.get(pos + 1), b.get(pos + 2), b.get(pos + 3)});
            int size = b.getInt(pos + 4);
            if (id.equals("fmt ")) {
                byteRate = b.getInt(pos + 16);
            } else if (id.equals("data") && form.equals("WAVE") && byteRate > 0) {
                return (int) (1000L * size / byteRate);
            } else if (id.equals("LIST") && form.equals("AVI ")) {
                pos += 12; // into the list: hdrl holds avih first
                continue;
            } else if (id.equals("avih")) {
                return (int) ((long) b.getInt(pos + 8) * b.getInt(pos + 24) / 1000);
            }
            pos += 8 + size + (size & 1);
        }
        return -1;
    }
}

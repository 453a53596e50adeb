// The start: runs the app under Robolectric (the host) from its launcher, with the stand-in
// server, then plays the user, the page and the device from a steps file (-Dsteps=FILE), printing
// the screen after each step. Run by stubs/start-app; surefire's default includes don't match
// this class, so `mvn test` alone never runs it.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brateno.unifiedplatform.BaseWebActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private Host host;
    private final Map<String, String> results = new HashMap<>();
    private int externalShown;

    @Test
    public void run() throws Exception {
        String data = System.getProperty("standin.data");
        host = new Host(data == null || data.isEmpty() ? null : new File(data));
        try {
            String steps = System.getProperty("steps");
            System.out.println("== launch");
            host.launch();
            printScreen();
            if (steps != null && !steps.isEmpty()) {
                for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // the server's addresses, as servers.json names them
                    line = line.replace("{self}", host.server.baseUrl()).replace("{alias}", host.server.aliasUrl());
                    System.out.println("== " + line);
                    try {
                        step(line);
                    } catch (Exception e) {
                        System.out.println("step failed: " + e);
                    }
                    host.settle(300);
                    printScreen();
                }
            }
            System.out.println("== server log");
            for (String l : host.server.log()) {
                System.out.println(l);
            }
        } finally {
            host.stop();
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap":
                host.tap(rest);
                break;
            case "type": {
                String[] a = rest.split("\\s+", 2);
                host.type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "pick": {
                String[] a = rest.split("\\s+");
                host.pick(a[0], Integer.parseInt(a[1]));
                break;
            }
            case "back":
                host.back();
                break;
            case "enter":
                host.enter(rest.trim());
                break;
            case "scroll":
                host.scroll(rest.trim());
                break;
            case "swipe-menu": {
                String[] a = rest.split("\\s+");
                host.swipeMenu(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                break;
            }
            case "refresh":
                host.refresh(rest.trim());
                break;
            case "wait":
                host.settle(Long.parseLong(rest.trim()));
                break;
            case "permission":
                host.permissionAnswer = rest.trim();
                break;
            case "js": {
                // js [MS] CLASS METHOD JSON: a leading MS waits that long for the reply instead of
                // 15 s, for calls that never answer
                long ms = 15000;
                if (rest.matches("\\d+\\s.*")) {
                    String[] t = rest.split("\\s+", 2);
                    ms = Long.parseLong(t[0]);
                    rest = t[1];
                }
                String[] a = rest.split("\\s+", 3);
                String params = a.length > 2 ? a[2] : "";
                // as a page builds a call from an earlier answer: ${method} is that call's last result
                for (Map.Entry<String, String> r : results.entrySet()) {
                    params = params.replace("${" + r.getKey() + "}", r.getValue());
                }
                String callPort = host.js(a[0], a[1], params);
                String reply = host.awaitReply(callPort, ms);
                System.out.println(reply == null ? "no reply" : "reply: " + reply);
                if (reply != null && reply.startsWith("{") && new JSONObject(reply).has("result")) {
                    results.put(a[1], new JSONObject(reply).get("result").toString());
                }
                break;
            }
            case "answer":
                host.answer(rest.trim());
                break;
            case "gps": {
                String[] a = rest.split("\\s+");
                host.gps(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                break;
            }
            case "finger":
                host.finger("ok".equals(rest.trim()));
                break;
            case "channel": {
                // the Flutter side's call on the Flutter screen's method channel
                String[] a = rest.split("\\s+", 2);
                DartExecutor.Reply reply = DartExecutor.invokeMethod("com.ddr.myBrateno.get", a[0],
                        a.length > 1 && !a[1].isEmpty() ? new JSONObject(a[1]) : null);
                System.out.println("reply: " + (reply.result instanceof Map
                        ? "success " + new JSONObject((Map<?, ?>) reply.result) : reply));
                host.turn();
                break;
            }
            case "network":
                host.network(rest.trim());
                break;
            case "request": {
                String[] a = rest.split("\\s+", 2);
                System.out.println("reply: " + host.request(a[0], a.length > 1 ? a[1] : "{}"));
                break;
            }
            case "push": {
                // a push host's delivery: ACTION and the intent's extras (a number as an int, an
                // object as its JSON text, anything else as a string)
                String[] a = rest.split("\\s+", 2);
                Intent intent = new Intent(a[0]);
                JSONObject extras = new JSONObject(a.length > 1 ? a[1] : "{}");
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object v = extras.get(key);
                    if (v instanceof Integer) {
                        intent.putExtra(key, (int) v);
                    } else {
                        intent.putExtra(key, v.toString());
                    }
                }
                host.push(intent);
                break;
            }
            case "notify-tap":
                host.tapNotification(Integer.parseInt(rest.trim()));
                break;
            case "server":
                // the back end's side: "bump-html" publishes the next main bundle version
                if (!rest.trim().equals("bump-html")) {
                    throw new IllegalArgumentException("unknown server step " + rest);
                }
                host.server.bumpHtmlVersion();
                break;
            case "screen":
                break;
            case "shot":
                shot(new File(rest.trim()));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + w[0]);
        }
    }

    // ---- the screen as text

    private void printScreen() {
        Activity top = host.top();
        System.out.println("activity: " + (top == null ? "none" : top.getClass().getSimpleName()));
        if (top != null) {
            List<String> out = new ArrayList<>();
            dump(top.getWindow().getDecorView(), out);
            for (String s : out) {
                System.out.println("  " + s);
            }
        }
        Dialog d = host.dialog();
        if (d != null) {
            System.out.println("dialog:");
            List<String> out = new ArrayList<>();
            dump(d.getWindow().getDecorView(), out);
            for (String s : out) {
                System.out.println("  " + s);
            }
        }
        PopupWindow p = host.popup();
        if (p != null) {
            System.out.println("popup:");
            List<String> out = new ArrayList<>();
            dump(p.getContentView(), out);
            for (String s : out) {
                System.out.println("  " + s);
            }
        }
        for (Intent asked : host.asked()) {
            System.out.println("device asked: " + asked.getAction());
        }
        for (StatusBarNotification n : host.app().getSystemService(NotificationManager.class).getActiveNotifications()) {
            System.out.println("notification " + n.getId() + ": " + n.getNotification().extras.getCharSequence("android.title")
                    + " / " + n.getNotification().extras.getCharSequence("android.text"));
        }
        for (; externalShown < host.external.size(); externalShown++) {
            Intent i = host.external.get(externalShown);
            System.out.println("sent to another app: " + i.getAction() + " " + i.getType() + " " + i.getData());
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("last toast: " + toast);
        }
        if (top instanceof BaseWebActivity && ((BaseWebActivity) top).mWebView != null) {
            WebView web = ((BaseWebActivity) top).mWebView;
            System.out.println("web url: " + shadowOf(web).getLastLoadedUrl());
            String js = shadowOf(web).getLastEvaluatedJavascript();
            if (js != null) {
                System.out.println("last js: " + js);
            }
        }
    }

    private void dump(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // an id made in code
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (v instanceof ProgressBar) {
            text = "progress " + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax();
        } else if (v instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) v);
            text = "video " + video.getVideoPath() + (((VideoView) v).isPlaying() ? " playing" : " stopped");
        } else if (v instanceof ImageView && v.getId() == View.NO_ID && ((ImageView) v).getDrawable() != null) {
            Drawable d = ((ImageView) v).getDrawable();
            text = "image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
        }
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
            text = "(" + ((EditText) v).getHint() + ")";
        }
        if (!id.isEmpty() || !text.isEmpty()) {
            out.add(v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text.replace("\n", " ") + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), out);
            }
        }
    }

    // ---- the screen as a picture: the activity, then a dialog and a popup over it

    private void shot(File file) throws Exception {
        View root = host.top().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 320);
        int h = Math.max(root.getHeight(), 470);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (host.dialog() != null) {
            drawCentered(host.dialog().getWindow().getDecorView(), canvas, w, h);
        }
        if (host.popup() != null) {
            drawCentered(host.popup().getContentView(), canvas, w, h);
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    private static void drawCentered(View v, Canvas canvas, int w, int h) {
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate((w - v.getWidth()) / 2f, (h - v.getHeight()) / 2f);
        v.draw(canvas);
        canvas.restore();
    }
}

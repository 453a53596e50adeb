// The start: runs the app under Robolectric (the host) from its launcher, with the stand-in
// server, then plays the user, the page and the device from a steps file (-Dsteps=FILE), printing
// the screen after each step. Run by stubs/start-app; surefire's default includes don't match
// this class, so `mvn test` alone never runs it.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brateno.unifiedplatform.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private Host host;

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
            case "wait":
                host.settle(Long.parseLong(rest.trim()));
                break;
            case "permission":
                host.permissionAnswer = rest.trim();
                break;
            case "js": {
                String[] a = rest.split("\\s+", 3);
                String callPort = host.js(a[0], a[1], a.length > 2 ? a[2] : "");
                System.out.println("reply: " + host.awaitReply(callPort, 15000));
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
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // an id made in code
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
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

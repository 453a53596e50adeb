// Stand-in for the device and the Android system around the app under Robolectric: it starts the
// activities and services that the app asks for, answers permission requests, finishes what the
// app finishes, and plays the user's fingers and a page's bridge calls. The start driver
// (StartApp) and the tests use it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.constant.Constant;
import com.lzy.imagepicker.ui.ImageGridActivity;

import cn.bertsir.zbar.QRActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.util.AreaConfig;
import standin.StandInServer;

public class Host {
    public final StandInServer server;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    /** Every script the app sent to a WebView, in order. */
    public final List<String> scripts = new ArrayList<>();
    /** Intents for other apps' screens, which no activity here handles. */
    public final List<Intent> external = new ArrayList<>();
    /** Intents started for a result and not answered yet, with the activity waiting for each. */
    private final Map<Intent, Activity> waiting = new IdentityHashMap<>();
    private Intent permissionIntent;
    /** How a permission request is answered: "grant", "deny" or "never". */
    public String permissionAnswer = "grant";
    private int port = 0;
    private final java.util.Map<WebView, String> lastScripts = new java.util.LinkedHashMap<>();
    private final java.util.Set<ShadowActivity.PermissionsRequest> answered =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** Screens that finished in onCreate: as on a device, they are never started or resumed. */
    private final java.util.Set<ActivityController<? extends Activity>> createdOnly =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * Starts the stand-in server on the given data folder (null: its default), points the app's
     * server host at it and installs the device stand-ins.
     */
    public Host(File dataDir) throws java.io.IOException {
        AndroidKeyStoreStandIn.install();
        MediaDecoderStandIn.install();
        server = dataDir == null ? StandInServer.start() : StandInServer.start(dataDir);
        System.setProperty("server.host", server.baseUrl());
        // the device: a fingerprint sensor with one finger enrolled behind a secure lock screen
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shareCacheFolder();
        // a fresh device: FileProvider keeps the folders of the first run it served in a static cache
        try {
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's classes outlive a test here, and Constant keeps the cache folder of the test that
     * first loaded it: this test's cache folder becomes a link to that one, so that the app's paths
     * lie under its file provider's root (the camera writes through it).
     */
    private void shareCacheFolder() throws java.io.IOException {
        Path kept = Paths.get(Constant.PIC_FOLDER_PATH).getParent().getParent();
        Path cache = app().getCacheDir().toPath();
        if (kept.equals(cache)) {
            return;
        }
        try (Stream<Path> files = Files.walk(cache)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                Files.delete(p);
            }
        }
        Files.createSymbolicLink(cache, kept);
    }

    public void stop() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        for (Service s : services) {
            s.onDestroy();
        }
        server.stop();
        System.clearProperty("server.host");
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest declares. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        start(intent);
        settle(3000);
        return top();
    }

    /** Starts an activity as the system would for the app's startActivity (also a screen a test opens). */
    public void start(Intent intent) {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app().getPackageManager());
        if (component == null) {
            // another app's screen (camera, settings, dialer...): the device answers it, if at all
            external.add(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            activities.add(controller);
            controller.create();
            if (controller.get().isFinishing()) {
                createdOnly.add(controller);
            } else {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            services.add(service);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The topmost activity that is not finishing. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * One turn of the system: runs the main looper, starts what the app started, answers
     * permission requests, ends what the app finished and records scripts sent to web views.
     */
    public boolean turn() {
        boolean busy = false;
        runDue();
        ShadowApplication shadowApp = shadowOf(app());
        Intent next;
        takeStartedForResult(top());
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            start(next);
            busy = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            ShadowActivity sa = shadowOf(a);
            while ((next = sa.getNextStartedActivity()) != null) {
                start(next);
                busy = true;
            }
            ShadowActivity.PermissionsRequest request = sa.getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                answerPermissions(a, request);
                busy = true;
            }
        }
        while ((next = shadowApp.getNextStartedService()) != null) {
            startService(next);
            busy = true;
        }
        while ((next = shadowApp.getNextStoppedService()) != null) {
            for (Service s : new ArrayList<>(services)) {
                if (s.getClass().getName().equals(next.getComponent().getClassName())) {
                    s.onDestroy();
                    services.remove(s);
                }
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                (createdOnly.remove(c) ? c : c.pause().stop()).destroy();
                activities.remove(c);
                Activity below = top();
                // a page's call may start it from another thread, noted only now
                takeStartedForResult(below);
                Activity resultTo = takeWaiting(a.getIntent());
                if (resultTo != null && resultTo == below) {
                    deliver(below, a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } else if (below != null) {
                    resumeTop(below);
                }
                busy = true;
            }
        }
        recordScripts();
        return busy;
    }

    /** Notes the activities that caller started for a result since the last look. */
    private void takeStartedForResult(Activity caller) {
        ShadowActivity.IntentForResult forResult;
        while (caller != null && (forResult = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(forResult.intent.getAction())) {
                // answered by answerPermissions, as the system's permission dialog would
                permissionIntent = forResult.intent;
            } else if (forResult.requestCode >= 0) {
                waiting.put(forResult.intent, caller);
            }
        }
    }

    /** The activity waiting for the result of the screen that intent started, no longer waiting. */
    private Activity takeWaiting(Intent intent) {
        for (Map.Entry<Intent, Activity> e : waiting.entrySet()) {
            if (e.getKey().filterEquals(intent)) {
                return waiting.remove(e.getKey());
            }
        }
        return null;
    }

    private void resumeTop(Activity below) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == below && !below.isFinishing()) {
                try {
                    c.restart().resume();
                } catch (RuntimeException ignored) {
                    // already resumed
                }
            }
        }
    }

    /** A result reaches the caller as on a device: it pauses under the other screen and resumes. */
    private void deliver(Activity caller, Intent request, int resultCode, Intent data) {
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get() == caller) {
                c.pause();
                shadowOf(caller).receiveResult(request, resultCode, data);
                c.resume();
            }
        }
    }

    private void answerPermissions(Activity a, ShadowActivity.PermissionsRequest request) {
        int[] results = new int[request.requestedPermissions.length];
        if ("grant".equals(permissionAnswer)) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app()).denyPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            // "never": the system no longer offers a rationale
            boolean rationale = "deny".equals(permissionAnswer);
            for (String p : request.requestedPermissions) {
                shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
            }
        }
        // as the system answers: through the activity's result, which also lets it ask again
        takeStartedForResult(a);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(a).receiveResult(permissionIntent, Activity.RESULT_OK, answer);
    }

    private void recordScripts() {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() instanceof BaseWebActivity && ((BaseWebActivity) c.get()).mWebView != null) {
                lastScripts.putIfAbsent(((BaseWebActivity) c.get()).mWebView, null);
            }
        }
        // every page seen, as one whose activity has just closed may still be answered
        for (java.util.Map.Entry<WebView, String> e : lastScripts.entrySet()) {
            String js = shadowOf(e.getKey()).getLastEvaluatedJavascript();
            if (js != null && !js.equals(e.getValue())) {
                e.setValue(js);
                scripts.add(js);
            }
        }
    }

    /**
     * Runs what is due on the main looper, as its idle() does, but lets an endless animation (the
     * fingerprint scan: each frame moves the clock on) run at most a second of frames a turn. The
     * scripts are recorded after each task, as a web view keeps only the last one it ran.
     */
    private void runDue() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 1000;
        while (!looper.isIdle() && SystemClock.uptimeMillis() < end) {
            looper.runOneTask();
            recordScripts();
        }
    }

    /** Runs the system for about ms milliseconds of wall time, also moving the looper's clock on. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            turn();
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 20);
            runDue();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        turn();
    }

    /**
     * The device's connection changes to "wifi", "mobile" or "none": the system broadcasts
     * CONNECTIVITY_CHANGE to the receivers the app registered.
     */
    public void network(String type) {
        android.net.ConnectivityManager cm = app().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo info = "none".equals(type) ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED,
                "wifi".equals(type) ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE,
                "wifi".equals(type) ? 0 : android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true,
                android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        turn();
    }

    // ---- what is on screen

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public PopupWindow popup() {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The views a finger can reach, the front-most window first. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** A view by its id name, or else by its text, in the front-most window that has it. */
    public View find(String idOrText) {
        int id = app().getResources().getIdentifier(idOrText, "id", app().getPackageName());
        for (View root : windows()) {
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) {
                v = findByText(root, idOrText);
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idOrText + " on screen");
    }

    private static View findByText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the user

    public void tap(String idOrText) {
        View v = find(idOrText);
        if (!v.performClick() && !clickable(v).performClick()) {
            // a label inside a clickable row (else above: a button added in code inside a container)
            View p = v;
            while (p.getParent() instanceof View && !p.isClickable()) {
                p = (View) p.getParent();
            }
            p.performClick();
        }
        turn();
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
        turn();
    }

    @SuppressWarnings("rawtypes")
    public void pick(String id, int n) {
        View v = find(id);
        if (v instanceof Spinner) {
            ((Spinner) v).setSelection(n);
        } else if (v instanceof NumberPicker) {
            // a picker wheel: turned to the value n (the item's index in a list picker)
            ((NumberPicker) v).setValue(n);
        } else if (v instanceof RecyclerView) {
            View row = row((RecyclerView) v, n);
            clickable(row).performClick();
        } else {
            AdapterView list = (AdapterView) v;
            // lay the list out so that its rows exist
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 320, 470);
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row, n, list.getItemIdAtPosition(n));
        }
        turn();
    }

    /** Row n of a RecyclerView, scrolled into view and laid out. */
    public View row(RecyclerView list, int n) {
        list.scrollToPosition(n);
        settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
        if (holder == null) {
            throw new IllegalArgumentException("no row " + n + " in the list");
        }
        return holder.itemView;
    }

    /** The view itself if clickable, else its first clickable descendant (the row's click target). */
    private static View clickable(View v) {
        if (v.isClickable() || !(v instanceof ViewGroup)) {
            return v;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c.isClickable()) {
                return c;
            }
        }
        return v;
    }

    /** The keyboard's Enter key on a text field (its editor action, e.g. a search). */
    public void enter(String id) {
        View v = find(id);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        turn();
    }

    /** Scrolls a list to its last row. */
    public void scroll(String id) {
        RecyclerView list = (RecyclerView) find(id);
        row(list, list.getAdapter().getItemCount() - 1);
    }

    /** Swipes row n of a SwipeRecyclerView open and taps item m of its right menu. */
    public void swipeMenu(String id, int n, int m) {
        SwipeMenuLayout row = (SwipeMenuLayout) row((RecyclerView) find(id), n);
        row.smoothOpenRightMenu();
        settle(300);
        ViewGroup menu = row.findViewById(app().getResources().getIdentifier("swipe_right", "id", app().getPackageName()));
        menu.getChildAt(m).performClick();
        turn();
    }

    /** A pull on a SwipeRefreshLayout: it spins and tells its listener, as at the end of the pull. */
    public void refresh(String id) throws ReflectiveOperationException {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) find(id);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        turn();
    }

    public void back() {
        top().onBackPressed();
        turn();
    }

    // ---- the device

    /**
     * The device's answer to the screen that the app opened for a result. "cancel" cancels it;
     * otherwise the camera saves a photo (the project file WHAT, if it is one) where the app asked,
     * the gallery and the document picker return the device file WHAT (made if missing, a copy of a
     * project file, through a content Uri as their providers give),
     * and the scanner on screen reads the text WHAT. With no screen waiting, WHAT names the
     * pictures that the next multi-picker (ImageGridActivity) returns.
     */
    public void answer(String what) throws java.io.IOException {
        boolean cancel = "cancel".equals(what);
        if (top() instanceof QRActivity) {
            if (cancel) {
                back();
            } else {
                ((QRActivity) top()).answer(what);
            }
            turn();
            return;
        }
        Intent request = asked().isEmpty() ? null : asked().get(0);
        if (request == null) {
            ArrayList<String> paths = new ArrayList<>();
            for (String name : what.split("\\s+")) {
                paths.add(deviceFile(name).getPath());
            }
            ImageGridActivity.answer = cancel ? null : paths;
            return;
        }
        external.remove(request);
        Intent data = null;
        if (!cancel && MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
                if (new File(what).isFile()) {
                    Files.copy(Paths.get(what), out);
                } else {
                    picture(out);
                }
            }
        } else if (!cancel) {
            data = new Intent().setData(FileProvider.getUriForFile(app(), app().getPackageName() + ".fileprovider",
                    deviceFile(what)));
        }
        deliver(waiting.remove(request), request, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        turn();
    }

    /**
     * A file on the device's storage: a picture in DCIM, any other name in Download; a file of
     * this project (by its path) is copied there.
     */
    private File deviceFile(String name) throws java.io.IOException {
        boolean image = name.matches("(?i).*\\.(jpe?g|png)");
        File dir = new File(Environment.getExternalStorageDirectory(), image ? Environment.DIRECTORY_DCIM
                : Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, new File(name).getName());
        if (new File(name).isFile()) {
            dir.mkdirs();
            Files.copy(Paths.get(name), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else if (!file.exists()) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                if (image) {
                    picture(out);
                } else {
                    out.write(("the file " + name + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return file;
    }

    private static void picture(OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0, 42, 107));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** A GPS fix, through the location manager to whoever listens. */
    public void gps(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
        turn();
    }

    /** A finger on the sensor: the enrolled one (ok) or another. */
    public void finger(boolean ok) {
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        if (ok) {
            sensor.authenticationSucceeds();
        } else {
            sensor.authenticationFails();
        }
        turn();
    }

    /** Other apps' screens that the app opened for a result, waiting for the device's answer. */
    public List<Intent> asked() {
        List<Intent> asked = new ArrayList<>();
        for (Intent i : external) {
            if (waiting.containsKey(i)) {
                asked.add(i);
            }
        }
        return asked;
    }

    /** How many screens wait for the device's answer (other apps' screens, the scanner). */
    private int deviceWaits() {
        return asked().size() + (top() instanceof QRActivity ? 1 : 0);
    }

    // ---- the push hosts

    /**
     * A push host's delivery: the service that declares the intent's action (FCM's
     * com.google.firebase.MESSAGING_EVENT) is started with it, or else it is broadcast to the
     * app's receivers (JPush's cn.jpush.android.intent.*).
     */
    public void push(Intent intent) {
        intent.setPackage(app().getPackageName());
        ResolveInfo service = app().getPackageManager().resolveService(intent, 0);
        if (service != null) {
            startService(intent.setClassName(app(), service.serviceInfo.name));
        } else {
            app().sendBroadcast(intent);
        }
        turn();
    }

    /** A tap on the posted notification ID: the system fires its content intent and, if it auto-cancels, removes it. */
    public void tapNotification(int id) throws PendingIntent.CanceledException {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getNotification(id);
        if (n == null) {
            throw new IllegalArgumentException("no notification " + id);
        }
        n.contentIntent.send();
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(id);
        }
        turn();
    }

    // ---- the page

    public WebView webView() {
        Activity a = top();
        if (!(a instanceof BaseWebActivity)) {
            throw new IllegalStateException("no web page on top: " + a);
        }
        return ((BaseWebActivity) a).mWebView;
    }

    /**
     * A page's bridge call, made the way a page makes it: prompt(json) through the WebView's
     * chrome client. Returns the port whose reply JSBridge.onFinish carries.
     */
    public String js(String className, String method, String params) throws Exception {
        String callPort = String.valueOf(++port);
        JSONObject call = new JSONObject();
        call.put("className", className);
        call.put("methodName", method);
        call.put("params", params == null || params.isEmpty() ? new JSONObject() : params.trim().startsWith("{")
                ? new JSONObject(params) : params);
        call.put("callBackPort", callPort);
        WebView web = webView();
        ShadowWebView shadow = shadowOf(web);
        JsPromptResult result = new JsPromptResult(r -> { });
        shadow.getWebChromeClient().onJsPrompt(web, web.getUrl(), call.toString(), "", result);
        return callPort;
    }

    /**
     * A page's own API call, made the way the pages make it: getCipherRequestData encrypts JSON,
     * the page sends the headers and body it got to PATH on the chosen server, and hands the
     * server's answer to getDecodeResponseData. Returns "STATUS DECODED-REPLY".
     */
    public String request(String path, String json) throws Exception {
        JSONObject bean = new JSONObject(awaitReply(js("device", "getCipherRequestData",
                new JSONObject().put("data", json).toString()), 15000)).getJSONObject("result");
        HttpURLConnection c = (HttpURLConnection) new URL(AreaConfig.getAreaUrl(app()) + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String[] headers = {"AESkey", "cipherAesKey", "RSAkey", "cipherRsaKey", "Encrypt", "cipherEncrypt",
            "apptype", "appType", "appversion", "appversion", "htmlversion", "htmlversion", "location", "location",
            "timezone", "timezone", "network", "network", "TimezoneTimespan", "timezonetimespan", "EID", "eid",
            "Authorization", "accessToken"};
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], bean.optString(headers[i + 1]));
        }
        c.getOutputStream().write(bean.getString("cipherBody").getBytes(StandardCharsets.UTF_8));
        int status = c.getResponseCode();
        String answer = new String((status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(),
                StandardCharsets.UTF_8);
        return status + " " + awaitReply(js("device", "getDecodeResponseData",
                new JSONObject().put("data", answer).toString()), 15000);
    }

    /** The reply that reached the page for the given port, or null. */
    public String reply(String callPort) {
        String prefix = "javascript:JSBridge.onFinish('" + callPort + "',";
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).startsWith(prefix)) {
                String s = scripts.get(i).substring(prefix.length()).trim();
                return s.endsWith(");") ? s.substring(0, s.length() - 2).trim() : s;
            }
        }
        return null;
    }

    /** Runs the system until done holds, for at most ms; says whether it holds. */
    public boolean await(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
        return done.getAsBoolean();
    }

    /** Waits up to ms for the reply of a bridge call, or until it opens a screen that waits for the device. */
    public String awaitReply(String callPort, long ms) {
        long end = System.currentTimeMillis() + ms;
        int waits = deviceWaits();
        String r;
        while ((r = reply(callPort)) == null && System.currentTimeMillis() < end && deviceWaits() <= waits) {
            settle(50);
        }
        return r;
    }
}

/*
 * Opens a Flutter screen and answers Dart's method-channel requests with login, header and server
 * data gathered on the Android side. start puts a JSON object into the INIT_PARAMS extra as a
 * string. onCreate parses it back into initParamsJson, which becomes the initial route and is
 * merged into the params map. onCreate builds that map once, shows a loading dialog and registers
 * the channels. The dialog stays up until Dart calls "userInfo", which receives the map.
 */
package com.brateno.unifiedplatform.activity.ddr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.http.model.TokenModel;

import app.util.AppInfo;
import app.util.AreaConfig;
import app.util.DateUtils;
import app.util.GsonUtil;
import app.util.LogHelper;
import app.ui.dialog.LoadingDialog;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flutter screen that hands login, header and server data to Dart over the
 * "com.ddr.myBrateno.get" method channel.
 */
public class MyFlutterActivity extends FlutterActivity {

    public static final String INIT_PARAMS = "initParams";
    public JSONObject initParamsJson;

    /**
     * The JSON travels as a string extra; onCreate rebuilds it with new JSONObject.
     */
    public static void start(BaseActivity context, JSONObject jsonObject) {
        Intent intent = new Intent(context, MyFlutterActivity.class);
        intent.putExtra(INIT_PARAMS, jsonObject.toString());
        context.startAnimActivity(intent);
    }

    /**
     * Each top-level value of initParamsJson is turned into its own map and stored under the same
     * key, overwriting any entry already in map. onCreate calls this last, so a key such as
     * "serverUrl" in the init params replaces the value set just before. A key whose get throws
     * JSONException is logged and skipped.
     */
    public final void putInitParams(Map<String, Object> map) {
        if (initParamsJson != null) {
            Map<String, Object> initParams =
                    GsonUtil.toObjectMap(initParamsJson.toString());
            Iterator<String> iterator = initParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    Map<String, Object> valueMap =
                            GsonUtil.toObjectMap(initParamsJson.get(key).toString());
                    map.put(key, valueMap);
                } catch (JSONException e) {
                    LogHelper.logException(e, "MyFlutterActivity");
                }
            }
        }
    }

    @NonNull
    @Override
    public String getInitialRoute() {
        // With init params present, the whole JSON text is used as the route string instead of the
        // default.
        if (initParamsJson == null) {
            return super.getInitialRoute();
        } else {
            return initParamsJson.toString();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing, empty or unparsable extra leaves initParamsJson null. Then there is no route
        // override and nothing is merged into params.
        try {
            String jsonString = getIntent().getStringExtra(INIT_PARAMS);
            if (!TextUtils.isEmpty(jsonString)) {
                this.initParamsJson = new JSONObject(jsonString);
            }
        } catch (Exception e) {
            LogHelper.logException(e, "MyFlutterActivity");
        }

        Map<String, Object> params = new HashMap<>();

        Map<String, Object> headerParams = new HashMap<>();
        headerParams.put("EID", AppInfo.getDeviceUuid());
        // If the token cannot be read, the exception is printed and accessToken is left out of the
        // headers; the screen still opens.
        try {
            headerParams.put("accessToken", "Bearer " +
                    TokenModel.getLocalData(App.getContext()).getAccesstoken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        headerParams.put("location", AppInfo.getSavedLocation());
        headerParams.put("network", AppInfo.getNetStateString());
        headerParams.put("timezone", DateUtils.getTimeZoneName());

        try {
            params.put("LoginName", AppInfo.getAdName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("headerParams", headerParams);
        params.put("serverUrl", AreaConfig.getAreaUrl(this));
        params.put("serverCode",AreaConfig.getAreaCode(this));
        params.put("environment", getEnvironment());
        putInitParams(params);

        // Shown before the channels exist; only the "userInfo" branch dismisses it.
        LoadingDialog.getInstance().show(this);
        // requireNonNull throws if no engine is attached at this point.
        FlutterEngine flutterEngine = Objects.requireNonNull(getFlutterEngine());
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        EventChannel eventChannel = new EventChannel(messenger,"com.ddr.myBrateno.post");
        MethodChannel methodChannel = new MethodChannel(messenger, "com.ddr.myBrateno.get");

        // params is captured once here, so every "userInfo" call returns the same map built in
        // onCreate.
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                switch (call.method) {
                    case "dissmissView":
                        // Replies before finishing so the Dart side gets its answer.
                        result.success(null);
                        finish();
                        break;
                    case "userInfo":
                        LoadingDialog.getInstance().dismiss();
                        result.success(params);
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
            }
        });

        // Both handler methods are empty, so no events are sent on "com.ddr.myBrateno.post".
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onListen(Object o, EventChannel.EventSink eventSink) {
                }
                @Override
                public void onCancel(Object o) {

                }
            });
    }

    /**
     * Sent to Dart under "environment" as a fixed string.
     */
    public final String getEnvironment() {
        return "1";
    }
}

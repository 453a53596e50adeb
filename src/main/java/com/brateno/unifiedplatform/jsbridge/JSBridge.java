/*
 * Dispatches JavaScript calls to static Java methods. The static block maps six namespace names to
 * bridge classes. registerAllJSBridge scans each class by reflection into exposedMethods. callJava
 * parses a JSON message of the form {className, methodName, params, callBackPort} on a new thread,
 * looks up the method and invokes it with the WebView, the params and a JSCallBack bound to the
 * port. Registration must run before any callJava, or each call fails with "Has No Class".
 * Failures are answered with an error model only once callBackPort has been read.
 */
package com.brateno.unifiedplatform.jsbridge;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brateno.unifiedplatform.javascript.CameraJavaScript;
import com.brateno.unifiedplatform.javascript.DeviceJavaScript;
import com.brateno.unifiedplatform.javascript.GalleryJavaScript;
import com.brateno.unifiedplatform.javascript.NativeUIJavaScript;
import com.brateno.unifiedplatform.javascript.NetJavaScript;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.util.LogHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JSBridge {

    /**
     * This field shadows the IBridge interface name inside this class, so IBridge.get or
     * IBridge.keySet here refer to this map of namespace to class.
     */
    public static Map<String, Class<? extends IBridge>> IBridge;
    /**
     * Namespace, then method name, then the Method; filled only by register, so lookups fail until
     * registration has run.
     */
    public static Map<String, HashMap<String, Method>> exposedMethods;


    static {
        IBridge = new HashMap<>();
        IBridge.put("sql", SqliteJavaScript.class);
        IBridge.put("camera", CameraJavaScript.class);
        IBridge.put("device", DeviceJavaScript.class);
        IBridge.put("nativeUI", NativeUIJavaScript.class);
        IBridge.put("net", NetJavaScript.class);
        IBridge.put("gallery", GalleryJavaScript.class);

        exposedMethods = new HashMap<>();
    }

    /**
     * error callback
     *
     * @param webView
     * @param callBackPort
     */
    public static void callErrorCallBack(WebView webView, String callBackPort) {
        // Builds a one-off callback for the port and sends the default error model.
        JSCallBack jsCallBack = new JSCallBack(webView, callBackPort);
        jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
    }

    /**
     * Get the Js call java
     *
     * @param view
     * @param jsCallStr
     */
    public static void callJava(final WebView view, final String jsCallStr) {
        // Each call gets its own thread, so bridge methods run off the UI thread and concurrent
        // calls have no set order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared before the try so the outer catch can see them; callBackPort stays
                // empty until it is read.
                String className = "";
                String callBackPort = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    // A substring check before parsing; a message lacking either word is dropped
                    // without any reply.
                    if (!TextUtils.isEmpty(jsCallStr) && jsCallStr.contains("className") && jsCallStr.contains("methodName")) {
                        JSONObject jsonObj = new JSONObject(jsCallStr);
                        className = jsonObj.getString("className");
                        String methodName = jsonObj.getString("methodName");
                        // "params" may be a nested object or a string that holds JSON;
                        // optJSONObject returns null for the string form.
                        jsonObject = jsonObj.optJSONObject("params");
                        String params = null;
                        if (null == jsonObject) {
                            // If "params" is missing this throws before callBackPort is read, so
                            // the outer catch cannot reply.
                            params = jsonObj.getString("params");
                            try {
                                jsonObject = new JSONObject(params);
                            } catch (Exception e) {
                                // unparsable params fall back to an empty object
                                jsonObject = new JSONObject();
                                // For this method only, the raw string is kept: params "abc"
                                // becomes {"value":"abc"}; for other methods it is discarded.
                                if (methodName.equals("mobileEncrypt")) {
                                    jsonObject.put("value", params);
                                }
                            }
                        }
                        // Read only after params, so errors thrown above this line get no error
                        // reply.
                        callBackPort = jsonObj.getString("callBackPort");
                        if (exposedMethods.containsKey(className)) {
                            HashMap<String, Method> hashMap = exposedMethods.get(className);
                            // A class whose scan found no matching methods has an empty map and
                            // falls through to "Has No Method".
                            if (null != hashMap && hashMap.size() != 0 && hashMap.containsKey(methodName)) {
                                Method method = hashMap.get(methodName);
                                if (method != null) {
                                    try {
                                        // The receiver is null because only static methods are
                                        // registered. An exception thrown inside the method
                                        // arrives wrapped in InvocationTargetException and is
                                        // caught below.
                                        method.invoke(null, view, jsonObject, new JSCallBack(view, callBackPort));
                                    } catch (Exception e) {
                                        if (!TextUtils.isEmpty(callBackPort)) {
                                            callErrorCallBack(view, callBackPort);
                                        }
                                        LogHelper.logException(e, "callJava Method Invoke Exception");
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(callBackPort)) {
                                    callErrorCallBack(view, callBackPort);
                                }
                                LogHelper.logError("callJava", "callJava Has No Method");
                            }
                        } else {
                            if (!TextUtils.isEmpty(callBackPort)) {
                                callErrorCallBack(view, callBackPort);
                            }
                            LogHelper.logError("callJava", "callJava Has No Class");
                        }
                    }
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(callBackPort)) {
                        callErrorCallBack(view, callBackPort);
                    }
                    LogHelper.logException(e, "callJava Method");
                }
            }
        }).start();
    }

    /**
     * Collects the public static methods of a class that take (WebView, JSONObject, JSCallBack)
     *
     * @param cls class
     * @return methods
     */
    @SuppressLint("WrongConstant")
    public static HashMap<String, Method> getAllMethod(Class cls) {
        // Returns an empty map, not null, when nothing matches.
        HashMap<String, Method> methods = new HashMap<>();
        // Declared methods only, so inherited ones are never exposed.
        Method[] methodList = cls.getDeclaredMethods();
        for (Method m : methodList) {
            // Exact equality: PUBLIC (1) plus STATIC (8) is 9. A public static method that is also
            // final or synchronized has extra bits and is skipped.
            if (m.getModifiers() == (Modifier.STATIC + Modifier.PUBLIC)) {
                String name = m.getName();
                if (name != null) {
                    Class[] parameterTypes = m.getParameterTypes();
                    // Types must match exactly, so a parameter typed as a WebView subclass does
                    // not qualify.
                    if (parameterTypes != null && parameterTypes.length == 3 &&
                            parameterTypes[0] == WebView.class &&
                            parameterTypes[1] == JSONObject.class &&
                            parameterTypes[2] == JSCallBack.class) {
                        // Overloads of one name cannot share this exact parameter list, so at most
                        // one method per name qualifies and put never overwrites.
                        methods.put(name, m);
                    }
                }
            }
        }
        return methods;
    }


    /**
     * Register a class to the web, and initialization is only performed once.
     * Each method in register cls must have only three parameters,
     * and the first two parameters are WebView and JSONObject
     *
     * @param className Custom class name
     * @param cls       The Class
     */
    public static void register(String className, Class<? extends IBridge> cls) {
        // The first registration of a name wins; registering it again with another class is
        // ignored.
        if (!exposedMethods.containsKey(className)) {
            try {
                // If the scan throws, the name stays unregistered and later calls to it get "Has
                // No Class".
                exposedMethods.put(className, getAllMethod(cls));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Register all interfaces
     */
    public static void registerAllJSBridge() {
        try {
            Iterator iterator = IBridge.keySet().iterator();
            while (iterator.hasNext()) {
                String className = (String) iterator.next();
                // Names already present are skipped, so repeated calls only add classes not yet
                // scanned.
                if (!exposedMethods.containsKey(className)) {
                    JSBridge.register(className, IBridge.get(className));
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, "registerAllJSBridge");
        }
    }
}

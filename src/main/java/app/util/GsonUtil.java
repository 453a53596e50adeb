/*
 * Static wrappers around Gson that create a new Gson for each call. They differ in how they fail.
 * fromJson and toStringArray return null, the two map methods return an empty map, and toList
 * returns the elements parsed before the failure. toJsonArray and toJsonObject let Gson's
 * exception reach the caller.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    // 将对象转换成json字符串
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    // 将json字符串转换成对象
    public static <T> T  fromJson(String json, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty string, so callers must check for null even when
            // nothing was thrown.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> toStringMap(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            // If parsing throws, map keeps the empty HashMap created above, and that is what the
            // final return hands back.
            map = gson.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map != null) {
                return map;
            } else {
                map = new HashMap<>();
                return map;
            }
        } catch (Exception e) {
            LogHelper.logWarn("getMaps", e.getMessage());
        }
        return map;
    }

    public static JsonArray toJsonArray(String jsonStr) {
        return new Gson().fromJson(jsonStr, JsonArray.class);
    }

    public static JsonObject toJsonObject(String jsonStr) {
        return new Gson().fromJson(jsonStr, JsonObject.class);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> list = new ArrayList();
        try {
            // A JSON value that is not an array makes getAsJsonArray throw, which yields an empty
            // list.
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();

            for (JsonElement jsonELe : jsonArray) {
                list.add(gson.fromJson(jsonELe, clazz));
            }
        } catch (Exception e) {
            LogHelper.logException(e, "GsonUtil getList");
        }
        return list;
    }

    public static Map<String, Object> toObjectMap(String jsonStr) {
        Gson gson = null;
        Map<String, Object> maps = new HashMap<>();
        try {
            gson = new Gson();
            maps = gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson's default mapping for Object turns JSON numbers into Double; for example, 5 comes
        // back as 5.0.
        return maps==null ? new HashMap<>() : maps;
    }

    public static String[] toStringArray(String json){
        String[] array = null;
        try {
            Gson g = new Gson();
            array = g.fromJson(json, new TypeToken<String[]>(){
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}

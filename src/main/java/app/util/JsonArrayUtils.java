package app.util;

import org.json.JSONArray;

import java.util.List;

/**
 * 集合与JSON数组工具类
 */
public class JsonArrayUtils {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Appends every element of source to target, in order, and returns target. A null target
     * starts a new array; a null source leaves target as it is.
     */
    public static JSONArray appendJsonObjects(JSONArray source, JSONArray target) {
        if (target == null) {
            target = new JSONArray();
        }
        if (source == null) {
            return target;
        }
        for (int i = 0; i < source.length(); i++) {
            target.put(source.opt(i));
        }
        return target;
    }
}

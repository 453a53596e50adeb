/*
 * Reads and writes single values in one private SharedPreferences file. The typed putter or getter
 * is chosen from the runtime type of the value or of the default. saveValue hands its editor to
 * EditorCompat.applyOrCommit. That method uses apply through reflection only if enabled was true
 * when EditorCompat was first initialised, and otherwise falls back to commit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharePreferences 工具类
 */
public class PrefsStore {

    /**
     * Read only once, when EditorCompat's static applyMethod is set up; changing it later does not
     * change which write path is used.
     */
    public static Boolean enabled = false;

    public static Boolean getEnabled() {
        return enabled;
    }

    /**
     * 向SharePreference中保存一个键值对
     *
     * @param key     键
     * @param value   值
     */
    public static boolean saveValue(Context context, String key, Object value) {
        SharedPreferences sPreferences = context.getSharedPreferences("sspc_weaudit_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();

        // 根据值的类型分别进行存储
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString() text, so it must be read back with a
            // String default; value must not be null here.
            editor.putString(key, value.toString());
        }

        // The result is false whenever apply is used, even if the write succeeds; only a commit
        // gives a real success flag.
        return EditorCompat.applyOrCommit(editor);
    }

    /**
     * 从SharePreference中获取一个键值对组
     *
     * @param key       键
     * @param defValue  默认值(当找不到时会返回此值)
     */
    public static Object getValue(Context context, String key, Object defValue) {
        try {
            SharedPreferences sPreferences = context.getSharedPreferences("sspc_weaudit_data", Context.MODE_PRIVATE);

            // 根据默认值得到类型，将相对应的值返回
            if (defValue instanceof String) {
                // The default's type picks the getter. A stored String read with an Integer
                // default makes getInt throw ClassCastException, and the catch then returns
                // defValue.
                return (sPreferences.getString(key, (String) defValue));
            } else if (defValue instanceof Integer) {
                return (sPreferences.getInt(key, (Integer) defValue));
            } else if (defValue instanceof Long) {
                return (sPreferences.getLong(key, (Long) defValue));
            } else if (defValue instanceof Boolean) {
                return (sPreferences.getBoolean(key, (Boolean) defValue));
            } else if (defValue instanceof Float) {
                return (sPreferences.getFloat(key, (Float) defValue));
            } else {
                // unsupported type or null default
                return null;
            }
        } catch (Exception e) {
            LogHelper.logException(e, "SharePreferenceUtil");
            return defValue == null ? null : defValue;
        }
    }



    /**
     * SharedPreferences's editor compat
     */
    public static class EditorCompat {

        /**
         * Static final, so it is resolved once at class initialisation; if enabled is still false
         * then, it stays null and every write commits.
         */
        public static final Method applyMethod = findApplyMethod();

        /**
         * Get the apply method by reflection.
         *
         * @return the apply method in SharedPreferences.Editor class.
         */
        public static Method findApplyMethod() {
            if (!getEnabled()) {
                return null;
            }
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Call the apply method of the editor or commit if apply is unavailable.
         *
         * @param editor the input editor
         * @return true if committed, false if apply used.
         */
        public static boolean applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (null != applyMethod) {
                    applyMethod.invoke(editor);
                    return false;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Reached when applyMethod is null or invoke threw; commit writes synchronously and
            // returns whether it succeeded.
            return editor.commit();
        }

    }
}

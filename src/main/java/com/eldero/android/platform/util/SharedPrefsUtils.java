/*
 * Stores, reads and removes single values in the private preference file sharepreferences_data.
 * putValue and getValue pick the typed SharedPreferences call from the runtime type of the value
 * or the default. Writes go through ApplyCompat, which prefers apply() and falls back to commit().
 */
package com.eldero.android.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsUtils {

    public static void putValue(Context mContext, String key, Object object) {
        String FILE_NAME = "sharepreferences_data";
        SharedPreferences.Editor editor = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is saved as its toString text, so a Double 1.5 is stored as the
            // String "1.5"; a null object throws NullPointerException here.
            editor.putString(key, object.toString());
        }
        ApplyCompat.applyEditor(editor);
    }


    public static Object getValue(Context mContext, String key, Object defaultObject) {
        String FILE_NAME = "sharepreferences_data";
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's type chooses the getter; a null or unsupported default returns null, and
        // reading a key stored under a different type throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * Removes the key from the same file; a key that is not present leaves the file unchanged.
     */
    public static void removeValue(Context ctx, String key) {
        String FILE_NAME = "sharepreferences_data";
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        ApplyCompat.applyEditor(edit);
    }


    private static class ApplyCompat {
        /**
         * Looked up once, when the class is first used; it is null when Editor has no apply
         * method.
         */
        private final static Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        // 优先使用 apply()，不可用或调用失败时退回 commit()
        public static void applyEditor(SharedPreferences.Editor sharedPreferencesEditor) {
            try {
                if (applyMethod != null) {
                    // apply() writes to disk in the background; any reflective failure falls
                    // through to the synchronous commit() below.
                    applyMethod.invoke(sharedPreferencesEditor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            sharedPreferencesEditor.commit();
        }
    }


}

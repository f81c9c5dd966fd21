/*
 * Base for preference wrappers: a subclass assigns manager, then reads and writes typed values by
 * key through these helpers. Only Integer, Boolean, String, Float and Long are handled.
 */
package com.telvilio.loyalty.utils;

import android.content.SharedPreferences;

public class BasePreferences {

    /**
     * Must be set by the subclass before any helper runs.
     */
    protected SharedPreferences manager;
    private SharedPreferences.Editor prefEditor;

    /**
     * Picks the put method from the runtime type. A null or unsupported value, such as a Double,
     * matches no branch, so the commit writes nothing and the old value stays.
     */
    protected void setValue(String key, Object value) {
        prefEditor = manager.edit();
        if (value instanceof Integer) {
            prefEditor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            prefEditor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof String) {
            prefEditor.putString(key, (String) value);
        } else if (value instanceof Float) {
            prefEditor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            prefEditor.putLong(key, ((Long) value).longValue());
        }

        prefEditor.commit();
    }

    protected void deleteValue(String key) {
        prefEditor = manager.edit();
        prefEditor.remove(key);
        prefEditor.commit();
    }

    /**
     * Missing keys get a default per type: "", false, 0, -1 for Long and 0 for Float. Wrapper
     * classes must be passed; int.class throws UnsupportedClassException.
     */
    protected Object getPreference(String key, Class<?> returnClass) throws UnsupportedClassException {
        if (returnClass.equals(String.class)) {
            return manager.getString(key, "");
        } else if (returnClass.equals(Boolean.class)) {
            return Boolean.valueOf(manager.getBoolean(key, false));
        } else if (returnClass.equals(Integer.class)) {
            return Integer.valueOf(manager.getInt(key, 0));
        } else if (returnClass.equals(Long.class)) {
            return Long.valueOf(manager.getLong(key, -1));
        } else if (returnClass.equals(Float.class)) {
            return Float.valueOf(manager.getFloat(key, 0));
        } else {
            throw new UnsupportedClassException("Need to add a primitive type to shared prefs");
        }
    }

    protected boolean isPreferenceSet(String key) {
        return manager.contains(key);
    }


    public static class UnsupportedClassException extends Exception {
        private static final long serialVersionUID = -6550161745979178219L;

        public UnsupportedClassException(String message) {
            super(message);
        }
    }
}

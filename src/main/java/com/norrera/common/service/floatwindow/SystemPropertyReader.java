/*
 * Reads Android system properties by reflection on android.os.SystemProperties. The static
 * initializer looks up the class and its get(String) method once. getProperty invokes that method
 * and trims the result. It returns the default when the method was not found, the call throws, or
 * the value is null or blank.
 */
package com.norrera.common.service.floatwindow;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    private static final Method getPropertyMethod;

    /**
     * Tries Class.forName first, then the system class loader, and returns null when neither finds
     * the class.
     */
    private static java.lang.Class<?> findClass(final String className) {
        try {
            Class<?> clazz = Class.forName(className);
            if (clazz == null) {
                throw new ClassNotFoundException();
            }
            return clazz;
        } catch (final ClassNotFoundException cnfexp) {
            try {
                return ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (final ClassNotFoundException exp) {
                return null;
            }
        }
    }

    private static String trimToNull(final String value) {
        return null == value ? null : value.trim();
    }

    /**
     * A whitespace-only value becomes null: "  " trims to "", which yields null, so getProperty
     * falls back to the default.
     */
    private static String trimToNullIfEmpty(final String value) {
        final String trimmed = trimToNull(value);
        if (TextUtils.isEmpty(trimmed)) {
            return null;
        }
        return trimmed;
    }

    private static Method findGetMethod(final Class<?> systemPropertiesClass) {
        if (systemPropertiesClass == null) {
            return null;
        }
        try {
            return systemPropertiesClass.getMethod("get", String.class);
        } catch (final Exception exp) {
            // Do nothing.
        }
        return null;
    }

    public static String getProperty(final String name, final String defaultValue) {
        if (null != getPropertyMethod) {
            try {
                // get is a static method, so invoke takes null as its receiver.
                return orDefault(trimToNullIfEmpty((String) getPropertyMethod.invoke(null, name)), defaultValue);
            } catch (final Exception exp) {
                // Do nothing, simply return defaultValue below.
            }
        }
        return defaultValue;
    }

    private static String orDefault(final String value, final String defaultValue) {
        return null == value ? defaultValue : value;
    }

    static {
        final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
        getPropertyMethod = findGetMethod(findClass(SYSTEM_PROPERTIES_CLASS_NAME));
    }
}

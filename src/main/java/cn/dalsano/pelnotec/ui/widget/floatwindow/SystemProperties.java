package cn.dalsano.pelnotec.ui.widget.floatwindow;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Helper class for accessing the hidden class
 * android.os.SystemProperties. If the class or method is not found,
 * then the methods will return a default value.
 */
public class SystemProperties {
    /**
     * See the documentation for android.os.SystemProperties.get
     *
     * @param key The key to lookup.
     * @return '' if the key isn't found.
     */
    public static String get(String key) {
        // Returns "" when the lookup failed, the call throws or the value is null. Otherwise it
        // returns the value trimmed.
        if (getStringProperty != null) {
            // 这里进行了异常捕获并处理
            try {
                Object roSecureObj = getStringProperty.invoke(null, key);
                return roSecureObj == null ? "" : trimToEmpty(roSecureObj.toString());
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * See the documentation for android.os.SystemProperties.get
     *
     * @param key The key to lookup.
     * @param def A default value to return.
     * @return def if the key isn't found or its value is empty.
     */
    public static String get(String key, String def) {
        // Blank values also yield def. Example: "  " returns def.
        if (getStringProperty != null) {
            try {
                return defaultString(trimToNull((String) getStringProperty.invoke(null, key)), def);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    /**
     * Resolved once at class load. It is null when the class or get(String) is unavailable, and
     * then every call returns its fallback.
     */
    private static final Method getStringProperty = getMethod(getClass("android.os.SystemProperties"));

    private static Class<?> getClass(String name) {
        try {
            Class<?> kClass = Class.forName(name);
            if (kClass == null) {
                throw new ClassNotFoundException();
            }
            return kClass;
        } catch (ClassNotFoundException cnfe) {
            try {
                // Falls back to the system class loader if forName fails. It gives null if neither
                // finds the class.
                return ClassLoader.getSystemClassLoader().loadClass(name);
            } catch (ClassNotFoundException cnfe2) {
                return null;
            }
        }
    }

    private static Method getMethod(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getMethod("get", String.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static String trim(final String str) {
        return str == null ? null : str.trim();
    }

    private static String trimToEmpty(final String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Example: " a " becomes "a", and "   " becomes null.
     */
    private static String trimToNull(final String str) {
        final String ts = trim(str);
        return TextUtils.isEmpty(ts) ? null : ts;
    }

    private static String defaultString(final String str, final String defaultStr) {
        return str == null ? defaultStr : str;
    }

}

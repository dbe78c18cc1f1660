/*
 * Holds one shared Gson instance behind a lazily created singleton. All JSON conversion in the
 * class goes through the instrumentation helper rather than calling Gson directly.
 */
package cn.dalsano.pelnotec.util;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Description: 简单封装Gson
 */

@NBSInstrumented
public class GsonUtils {
    private Gson gson;
    private static GsonUtils mInstanc;

    private GsonUtils() {
        gson = new Gson();
    }

    /**
     * Builds the instance on the first call and returns the same one after that. There is no
     * locking.
     */
    public static GsonUtils getInstance() {
        if (mInstanc == null) {
            mInstanc = new GsonUtils();
        }
        return mInstanc;
    }

    /**
     * Passes the shared Gson to the instrumentation wrapper, which performs the actual parse.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return NBSGsonInstrumentation.fromJson(gson,json, classOfT);
    }

    public String toJson(Object src) {
        return NBSGsonInstrumentation.toJson(gson,src);
    }
}

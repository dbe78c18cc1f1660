package cn.dalsano.pelnotec.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String pairs used both as request parameters and as request headers. A pair with a null key or
 * value is not kept, so it is not sent.
 */
public class RequestParams {
    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}

package cn.dalsano.pelnotec.net;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the requests that CommonOkHttpClient sends. Params and headers may be null. A GET adds
 * its params to the query, which the url may already hold; a POST sends them as a form, or as a
 * JSON object for createPostRequestAJ.
 */
public class CommonRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Request createGetRequest(String url, RequestParams params) {
        return createGetRequest(url, params, null);
    }

    public static Request createGetRequest(String url, RequestParams params, RequestParams headers) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).headers(headers(headers)).get().build();
    }

    public static Request createPostRequest(String url, RequestParams params, RequestParams headers) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).headers(headers(headers)).post(body.build()).build();
    }

    /**
     * POST with an application/json body holding the params as one object.
     */
    public static Request createPostRequestAJ(String url, RequestParams params, RequestParams headers) {
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params.urlParams);
        return new Request.Builder().url(url).headers(headers(headers))
                .post(RequestBody.create(json.toString(), JSON)).build();
    }

    private static Headers headers(RequestParams headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.urlParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}

package lib.http.core;

/**
 * A failed request's answer: its body, and its HTTP status, -1 when there was no network.
 */
public class HttpResponse {
    public byte[] data = new byte[0];
    public int statusCode;
    public int errorCode;
}

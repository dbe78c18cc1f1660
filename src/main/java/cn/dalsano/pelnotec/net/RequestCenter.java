/*
 * Static request method that takes a DisposeDataHandle carrying the caller's listener.
 */
package cn.dalsano.pelnotec.net;

public class RequestCenter {

    public static void requestRecommandMediaToken(DisposeDataHandle handle) {
    }
}

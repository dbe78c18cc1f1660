// Stand-in for WebRTC's LibvpxVp9Encoder (the com.baijiayun fork, not served). No native libvpx is
// loaded in this process, so VP9 is reported as not supported.
package com.baijiayun;

public class LibvpxVp9Encoder {
    public static boolean nativeIsSupported() {
        return false;
    }
}

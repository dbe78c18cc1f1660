// Stand-in for WebRTC's EncodedImage (the com.baijiayun fork, not served): the encoded bytes.
package com.baijiayun;

import java.nio.ByteBuffer;

public class EncodedImage {
    public final ByteBuffer buffer;

    public EncodedImage(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}

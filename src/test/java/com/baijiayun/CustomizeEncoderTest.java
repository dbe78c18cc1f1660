/*
 * Checks that CustomizeEncoderFactory offers H264 and VP8, and that its encoders delegate to the
 * static CustomizeDataCallback. encode passes the frame and the size given at init to
 * getEncodeData, then hands the returned image to the callback given to initEncode.
 * setRateAllocation passes on a total rate and a frame rate. Because the data callback is static
 * state, it is cleared after the test. Results are gathered in blocking queues.
 */
package com.baijiayun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video encoder and its factory. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeEncoderTest {

    @After
    public void clearCallback() {
        // The callback is static, so clearing it keeps it from reaching other tests.
        CustomizeEncoder.setCustomizeDataCallback(null);
    }

    @Test
    public void factoryOffersItsCodecsAndTheEncoderHandsFramesToTheCallbacks() throws Exception {
        CustomizeEncoderFactory factory = new CustomizeEncoderFactory();
        VideoCodecInfo[] codecs = factory.getSupportedCodecs();
        // Order matters: H264 first, VP8 second.
        assertArrayEquals(new String[] {"H264", "VP8"}, new String[] {codecs[0].name, codecs[1].name});
        assertEquals(2, codecs.length);

        EncodedImage image = new EncodedImage(ByteBuffer.allocate(16));
        BlockingQueue<Object> asked = new LinkedBlockingQueue<>();
        CustomizeEncoder.setCustomizeDataCallback(new CustomizeEncoder.CustomizeDataCallback() {
            @Override
            public EncodedImage getEncodeData(VideoFrame videoFrame, int width, int height) {
                asked.add(videoFrame);
                asked.add(width + "x" + height);
                // The same instance is returned, so assertSame shows it reaches the init callback
                // unchanged.
                return image;
            }

            @Override
            public void setRateAllocation(long sumRateKpbs, int framerate) {
                asked.add(sumRateKpbs + "@" + framerate);
            }
        });
        VideoEncoder encoder = factory.createEncoder(codecs[0]);
        BlockingQueue<EncodedImage> encoded = new LinkedBlockingQueue<>();
        // The 640×360 given here is the size the encoder later passes to getEncodeData.
        assertEquals(VideoCodecStatus.OK, encoder.initEncode(new VideoEncoder.Settings(640, 360),
                (frame, info) -> encoded.add(frame)));

        VideoFrame frame = new VideoFrame(640, 360, 1);
        assertEquals(VideoCodecStatus.OK, encoder.encode(frame, new VideoEncoder.EncodeInfo()));
        // Waits up to two seconds, since the encoded image may be delivered from another thread.
        assertSame(image, encoded.poll(2, TimeUnit.SECONDS));
        assertSame(frame, asked.poll());
        assertEquals("640x360", asked.poll());

        // One layer of 300 and 200 sums to 500. The frame rate passed as 60 is expected to reach
        // the callback as 30, per "500@30".
        encoder.setRateAllocation(new VideoEncoder.BitrateAllocation(new int[][] {{300, 200}}), 60);
        assertEquals("500@30", asked.poll());
        assertEquals(VideoCodecStatus.OK, encoder.release());
    }
}

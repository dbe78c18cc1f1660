/*
 * Drives BlockStreamCodec's transform loop with a minimal subclass. It checks the exact output for
 * an input longer than a chunk, one that fits a chunk exactly, and an empty one. This shows where
 * chunk marks and the trailer fall, and that writeBlock signals the end of input by throwing.
 */
package com.cmic.sso.sdk.utils.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

public class BlockStreamCodecTest {
    /** Copies the input in chunks of 4 bytes, read in blocks of 2; '|' ends a chunk and '.' the stream. */
    private final BlockStreamCodec codec = new BlockStreamCodec() {
        @Override
        protected int chunkSize() {
            return 4;
        }

        @Override
        protected int blockSize() {
            return 2;
        }

        @Override
        protected void writeBlock(PushbackInputStream source, OutputStream output, int size) throws IOException {
            byte[] block = new byte[size];
            // readBytes gives -1 when nothing remains; a short read, like the lone "g" of "efg",
            // is written as is.
            int read = readBytes(source, block, 0, size);
            if (read == -1) {
                // Tells the codec the input is exhausted. Per the expected outputs, a chunk whose
                // first block hits the end gets no '|'.
                throw new EndOfBlockException();
            }
            output.write(block, 0, read);
        }

        @Override
        protected void endBlock(PushbackInputStream source, OutputStream output) throws IOException {
            output.write('|');
        }

        @Override
        protected void writeTrailer(PushbackInputStream source, OutputStream output) throws IOException {
            output.write('.');
        }
    };

    @Test
    public void transformWritesChunksUntilTheInputEndsThenTheTrailer() throws IOException {
        // Seven bytes: "abcd" fills a chunk and "efg" makes a short one, each closed by '|', then
        // '.'.
        assertEquals("abcd|efg|.", transform("abcdefg"));
        assertEquals("abcd|.", transform("abcd"));
        // Empty input gives only the trailer, since the first block read already finds the end.
        assertEquals(".", transform(""));
    }

    private String transform(String text) throws IOException {
        return new String(codec.transformString(text), StandardCharsets.US_ASCII);
    }
}

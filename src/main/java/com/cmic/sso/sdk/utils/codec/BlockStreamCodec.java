/*
 * Runs a block-by-block byte transform from an input stream to an output stream, with subclasses
 * supplying the chunk and block sizes and the per-block work. transform wraps the input in a
 * PushbackInputStream and writes a header. It then loops: for each chunk it reads a size, splits
 * that size into blocks of blockSize(), calls writeBlock once per block and endBlock after the
 * chunk. The loop stops only when writeBlock throws EndOfBlockException, after which the trailer
 * is written. The default writeBlock throws at once, so a subclass that does not override it
 * produces only header and trailer.
 */
package com.cmic.sso.sdk.utils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BlockStreamCodec {
    protected void writeHeader(PushbackInputStream source, OutputStream output) throws IOException {
    }

    protected int readChunkSize(PushbackInputStream source, OutputStream output) throws IOException {
        return chunkSize();
    }

    protected void writeBlock(PushbackInputStream source, OutputStream output, int chunkSize) throws IOException {
        throw new EndOfBlockException();
    }

    protected void endBlock(PushbackInputStream source, OutputStream output) throws IOException {
    }

    protected void writeTrailer(PushbackInputStream source, OutputStream output) throws IOException {
    }

    protected abstract int chunkSize();

    protected abstract int blockSize();

    /**
     * Returns -1 only when the first read already hits end of stream; otherwise it returns how
     * many bytes were stored, e.g. nbytes 4 with 2 bytes left returns 2.
     */
    protected int readBytes(InputStream source, byte[] readBuffer, int offset, int nbytes) throws IOException {
        for(int count = 0; count < nbytes; ++count) {
            int nextByte = source.read();
            if (nextByte == -1) {
                return count == 0 ? -1 : count;
            }

            readBuffer[offset + count] = (byte)nextByte;
        }

        return nbytes;
    }

    public void transform(InputStream in, OutputStream out) throws IOException {
        PushbackInputStream source = new PushbackInputStream(in);
        this.writeHeader(source, out);

        try {
            // There is no normal exit; only EndOfBlockException from a hook leaves this loop.
            while(true) {
                int buffersize = this.readChunkSize(source, out);

                int bufferPointer;
                // Full blocks are written while another full block still fits strictly inside the
                // chunk. With chunk 10 and block 4, blocks of 4 are written at 0 and 4, and the
                // last write gets 10-8=2. With chunk 8, one block is written here and the last
                // write gets 4.
                for(bufferPointer = 0; bufferPointer + this.blockSize() < buffersize; bufferPointer += this.blockSize()) {
                    this.writeBlock(source, out, this.blockSize());
                }

                if (bufferPointer + this.blockSize() == buffersize) {
                    this.writeBlock(source, out, this.blockSize());
                } else {
                    this.writeBlock(source, out, buffersize - bufferPointer);
                }

                this.endBlock(source, out);
            }
        } catch (EndOfBlockException end) {
            this.writeTrailer(source, out);
        }
    }

    public byte[] transformString(String encoding) throws IOException {
        byte[] encodingBytes = new byte[encoding.length()];
        // This deprecated String.getBytes overload keeps only the low 8 bits of each char, so
        // non-Latin-1 characters lose their high byte.
        encoding.getBytes(0, encoding.length(), encodingBytes, 0);
        ByteArrayInputStream in = new ByteArrayInputStream(encodingBytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        this.transform(in, out);
        return out.toByteArray();
    }
}

/*
 * Wraps an input stream and counts the bytes it delivers, throwing an IOException if the stream
 * ends before the expected length has been read.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckingInputStream extends FilterInputStream {
    public final long expectedLength;
    public int bytesRead;

    public LengthCheckingInputStream(InputStream stream, long expectedLength) {
        super(stream);
        this.expectedLength = expectedLength;
    }

    // A negative count marks the end of the stream; ending before the expected length is an error.
    public void recordRead(int n) throws IOException {
        if (n >= 0) {
            this.bytesRead += n;
        } else if (this.expectedLength - this.bytesRead > 0L) {
            throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
        }
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports whichever is larger, the bytes still expected or the bytes the wrapped stream
        // says it has; with 100 expected and 40 read, it returns at least 60.
        return (int) Math.max(this.expectedLength - this.bytesRead, this.in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int result = super.read();
        // A single-byte read returns the byte value itself, so it is turned into a count of 1, or
        // -1 at end of stream.
        this.recordRead(result >= 0 ? 1 : -1);
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int result = super.read(buffer, offset, length);
        this.recordRead(result);
        return result;
    }
}

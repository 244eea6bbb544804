/*
 * Wraps an InputStream in a pooled buffered stream marked at its start, so each get rewinds to the
 * beginning and recycle hands the buffer back to the pool.
 */
package app.util2;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public final class RewindableStreamResource implements Resource {
    public final RecyclableBufferedInputStream bufferedStream;

    public RewindableStreamResource(InputStream stream, ArrayPool arrayPool) {
        this.bufferedStream = new RecyclableBufferedInputStream(stream, arrayPool);
        // Allows rewinding within the first 5 MB read.
        this.bufferedStream.mark(5242880);
    }

    @Override
    public InputStream get() throws IOException {
        // Rewinding works only while reads stay within the mark limit set in the constructor.
        this.bufferedStream.reset();
        return this.bufferedStream;
    }

    @Override
    public void recycle() {
        this.bufferedStream.release();
    }
}

package app.util2;

import java.io.InputStream;

public final class RewindableStreamResource implements Resource {
    public final RecyclableBufferedStream bufferedStream;

    public RewindableStreamResource(InputStream stream, ArrayPool arrayPool) {
        this.bufferedStream = new RecyclableBufferedStream(stream, arrayPool);
        // Allows rewinding within the first 5 MB read.
        this.bufferedStream.mark(5242880);
    }

    @Override
    public InputStream get() {
        this.bufferedStream.reset();
        return this.bufferedStream;
    }

    @Override
    public void recycle() {
        this.bufferedStream.release();
    }
}

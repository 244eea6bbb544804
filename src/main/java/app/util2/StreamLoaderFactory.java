/*
 * Loader that wraps each given InputStream in a RewindableStreamResource, sharing one ArrayPool
 * for buffers.
 */
package app.util2;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.InputStream;

public final class StreamLoaderFactory implements ResourceLoader {
    public final ArrayPool arrayPool;

    public StreamLoaderFactory(ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public Resource load(Object data) {
        // The cast throws ClassCastException for data that is not an InputStream.
        InputStream inputStream = (InputStream) data;
        return new RewindableStreamResource(inputStream, this.arrayPool);
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}

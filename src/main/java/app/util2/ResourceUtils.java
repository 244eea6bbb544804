/*
 * Static helpers for image loading: null-safe equality, Bitmap memory sizes, hex encoding,
 * dimension checks, main-thread checks and hash combining. Only the hex buffer is shared state,
 * and bytesToHex locks it so concurrent callers do not interleave writes.
 */
package app.util2;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.load.model.Model;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

public final class ResourceUtils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Fixed at 64 chars, twice the 32 bytes bytesToHex can encode.
     */
    public static final char[] HEX_BUFFER = new char[64];

    public static boolean equalsNullSafe(Object left, Object right) {
        return left == null ? right == null : left.equals(right);
    }

    public static boolean equalsWithKey(Object first, Object second) {
        boolean result;

        if (first == null) {
            result = second == null;
        }
        else if (first instanceof Model) {
            // Model keys use their own equivalence check instead of equals.
            result = ((Model) first).isEquivalentTo(second);
        }
        else {
            result = first.equals(second);
        }

        return result;
    }

    /**
     * Estimates memory as width times height times bytes per pixel; a 100x50 RGB_565 bitmap gives
     * 100*50*2 = 10000 bytes, and a null config is sized as ARGB_8888.
     */
    public static int getBitmapByteCount(int width, int height, Bitmap.Config config) {
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        int bytesPerPixel;
        switch (config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case ARGB_4444:
            case RGB_565:
                bytesPerPixel = 2;
                break;
            case ARGB_8888:
            default:
                bytesPerPixel = 4;
                break;
            case RGBA_F16:
                bytesPerPixel = 8;
                break;
        }

        return width * height * bytesPerPixel;
    }

    public static int hashFloat(float value) {
        // Hashes the float's bit pattern, so 0.0f and -0.0f hash differently.
        return Float.floatToIntBits(value) + 527;
    }

    // The shared buffer holds the hex form of up to 32 bytes.
    public static String bytesToHex(byte[] bytes) {
        String hexString;
        synchronized (HEX_BUFFER) {
            char[] buffer = HEX_BUFFER;

            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 maps a negative byte into 0..255; 0xAB gives 'a' from the high
                // nibble 10, then 'b' from 11.
                int unsignedByte = bytes[i] & 255;
                buffer[i * 2] = HEX_DIGITS[unsignedByte >>> 4];
                buffer[i * 2 + 1] = HEX_DIGITS[unsignedByte & 15];
            }

            // The string is built inside the lock so no other caller can overwrite the buffer
            // before it is copied.
            hexString = new String(buffer);
        }

        return hexString;
    }

    @TargetApi(19)
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new IllegalStateException(
                    "Cannot obtain size for recycled Bitmap: " + bitmap + "["
                            + bitmap.getWidth() + "x" + bitmap.getHeight() + "] "
                            + bitmap.getConfig());
        } else {
            int bitmapByteSize;
            try {
                bitmapByteSize = bitmap.getAllocationByteCount();
            } catch (NullPointerException e) {
                // Falls back to the row-based size when the allocation size cannot be read.
                bitmapByteSize = bitmap.getHeight() * bitmap.getRowBytes();
            }

            return bitmapByteSize;
        }
    }

    public static boolean areDimensionsValid(int width, int height) {
        // Each side must be positive or exactly Integer.MIN_VALUE; 0 or -5 for either side makes
        // the result false.
        return (width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE);
    }

    public static void assertMainThread() {
        if (!isOnMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    public static boolean isNotMainThread() {
        return !isOnMainThread();
    }

    public static boolean isOnMainThread() {
        // Compares the calling thread's Looper with the main one; a thread without a Looper gets
        // null and counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }

    public static int combineHash(Object o, int hash) {
        int hashCode = o != null ? o.hashCode() : 0;

        // Folds one object into a running hash; null contributes 0, so combineHash(null, 7)
        // returns 217.
        return 31 * hash + hashCode;
    }

    public static <T> List<T> getNonNullElements(Collection<T> objects) {
        ArrayList<T> result = new ArrayList<>(objects.size());

        for (T element : objects) {
            if (element != null) {
                result.add(element);
            }
        }

        return result;
    }
}

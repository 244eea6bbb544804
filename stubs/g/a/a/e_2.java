/*
 * Stand-in for the image compression library the app was built with (not served), under the
 * obfuscated name g.a.a.e_2 its callers use. Its builder e_2.a takes the picture paths (b), the
 * target folder (field b), the size in KB below which a picture is kept as it is (field c) and the
 * listener (field d); a() starts the work on a background thread and reports on the main thread.
 * Larger pictures are scaled down (longest side at most 1600 px) and saved as JPEG in the target
 * folder.
 */
package g.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class e_2 {
    public static final int MAX_SIDE = 1600;
    public static final int QUALITY = 60;

    public final a builder;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public e_2(a builder) {
        this.builder = builder;
    }

    public static class a {
        public final Context context;
        public final List<String> paths = new ArrayList<>();
        /** 输出目录，为空时用应用缓存目录 */
        public String b;
        /** 小于该大小(KB)的图片不压缩 */
        public int c = 100;
        public f_2 d;

        public a(Context context) {
            this.context = context;
        }

        public a b(String path) {
            paths.add(path);
            return this;
        }

        public void a() {
            new e_2(this).launch();
        }
    }

    public void launch() {
        for (final String path : builder.paths) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (builder.d != null) {
                                builder.d.onStart();
                            }
                        }
                    });
                    try {
                        final File result = compress(new File(path));
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (builder.d != null) {
                                    builder.d.a(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (builder.d != null) {
                                    builder.d.b(e);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public File compress(File source) throws Exception {
        if (!source.exists()) {
            throw new java.io.FileNotFoundException(source.getAbsolutePath());
        }
        if (source.length() <= builder.c * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= 0) {
            throw new IllegalArgumentException("not an image: " + source.getAbsolutePath());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + source.getAbsolutePath());
        }
        File dir = builder.b != null ? new File(builder.b) : builder.context.getCacheDir();
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}

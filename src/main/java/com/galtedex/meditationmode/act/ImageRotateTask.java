/*
 * Runs on the thread that uploadImage starts. It reads the picture's EXIF orientation and writes a
 * copy rotated by that angle to outputPath. It then hands that copy, or the original path when the
 * file cannot be decoded, to an e_2.a builder whose callback is an UploadCallback wrapping this
 * task. tag and activity travel with the task so that UploadResultTask can write the result back.
 */
package com.galtedex.meditationmode.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import b.t.x;

import e.a.a.e_2;

import java.io.File;
import java.io.IOException;

/*
* 图片旋转任务
*/
public class ImageRotateTask implements Runnable {
    public final String inputPath;
    public final String outputPath;
    public final String tag;
    public final GroupUiSetDing activity;
    public ImageRotateTask(GroupUiSetDing activity, String inputPath, String outputPath, String tag) {
        this.activity = activity;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Stays 0 for normal, mirrored or undefined orientation, and when the EXIF data cannot be
        // read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(inputPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File targetFile = new File(outputPath);
            x.w0(bitmap1, targetFile);
        }
        e_2.a builder = new e_2.a(activity);
        builder.b(bitmap != null ? outputPath : inputPath);
        builder.c = 500;
        builder.b = activity.desktopDir;
        builder.d = new UploadCallback(this);
        builder.a();
    }
}

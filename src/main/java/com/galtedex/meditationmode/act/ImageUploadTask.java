/*
 * Worker job that rotates a picked image upright according to its EXIF orientation and writes it
 * as a PNG to the temporary path. It then hands that file, or the original path if decoding fails,
 * to the e_2.a builder, together with desktopDirPath and an UploadCallback that continues the
 * save.
 */
package com.galtedex.meditationmode.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import app.privacy.ShareHelper;

import g.a.a.e_2;

import java.io.File;
import java.io.IOException;

public class ImageUploadTask implements Runnable {

    public final GroupUiSetBi activity;
    public final String sourcePath;
    public final String tempPath;
    public final String tag;

    public ImageUploadTask(GroupUiSetBi activity, String sourcePath, String tempPath, String tag) {
        this.activity = activity;
        this.sourcePath = sourcePath;
        this.tempPath = tempPath;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Orientation values other than the four listed, including -1 when the tag is missing,
        // leave the rotation at 0, and a read failure is printed and also leaves 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(sourcePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotating by 90 degrees swaps the sides, so 4000 by 3000 becomes 3000 by 4000; with
            // degree 0 the copy keeps its size.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            ShareHelper.saveBitmapAsPng(bitmap, new File(tempPath));
        }
        e_2.a builder = new e_2.a(activity);
        // A failed decode skips the temporary file and passes the source path unchanged.
        builder.b(bitmap != null ? tempPath : sourcePath);
        builder.c = 500;
        builder.b = activity.desktopDirPath;
        builder.d = new UploadCallback(this);
        builder.a();
    }
}

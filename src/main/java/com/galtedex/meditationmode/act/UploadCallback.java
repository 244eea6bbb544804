/*
 * Receives the upload builder's outcome from ImageUploadTask: a file result is handed to
 * UploadResultParser on a new thread, and an error shows a toast on the owning activity.
 */
package com.galtedex.meditationmode.act;

import g.a.a.f_2;

import java.io.File;

public class UploadCallback implements f_2 {

    public final ImageUploadTask task;

    public UploadCallback(ImageUploadTask imageUploadTask) {
        this.task = imageUploadTask;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void a(File file) {
        new Thread(new UploadResultParser(this, file)).start();
    }

    @Override
    public void b(Throwable e) {
        task.activity.showToast("图片上传出错");
    }
}

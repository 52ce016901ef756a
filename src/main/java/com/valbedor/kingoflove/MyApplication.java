package com.valbedor.kingoflove;

import android.app.Application;

import java.io.File;

public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * Directory for downloads (the update apk); it ends with a separator so a file name can be
     * appended directly.
     */
    public static String sdCardPath;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        sdCardPath = dir.getAbsolutePath() + File.separator;
    }
}

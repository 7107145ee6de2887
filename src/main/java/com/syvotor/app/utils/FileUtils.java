/*
 * Fixes the app's cache folders under a "syvotor" folder on shared external storage; nothing here
 * creates them.
 */
package com.syvotor.app.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    // 应用缓存根目录
    private static final File ROOT = new File(Environment.getExternalStorageDirectory(), "syvotor");
    // h5离线缓存目录
    public static final File appCache = new File(ROOT, "appCache");
    // web数据库目录
    public static final File dataCache = new File(ROOT, "dataCache");
}

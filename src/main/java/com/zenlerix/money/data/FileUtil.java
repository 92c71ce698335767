/*
 * Opens a URI in whatever activity handles viewing it, and copies the app's own installed APK file
 * into a cache directory, returning the copy's path. copyApkToCache works in three steps: it
 * chooses the destination, looks up the installed APK's source path through the PackageManager,
 * and then streams the bytes across.
 */
package com.zenlerix.money.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtil {

    /**
     * Any failure to start the viewing activity, such as no app handling the URI, is printed and
     * swallowed.
     */
    public static void openUri(Uri uri, Context context) {
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(uri);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String copyApkToCache(Context context) {

        String packageName = context.getPackageName();
        String desPath;

        // The external cache is used only while shared storage is mounted; otherwise the internal
        // cache is used. For package com.example.app the result is <cache
        // dir>/com.example.app.apk.
        boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (hasSdcard) {
            desPath = new StringBuilder(context.getExternalCacheDir().getAbsolutePath())
                    .append(File.separator)
                    .append(packageName)
                    .append(".apk")
                    .toString();
        } else {
            desPath = new StringBuilder(context.getCacheDir().getAbsolutePath())
                    .append(File.separator)
                    .append(packageName)
                    .append(".apk")
                    .toString();
        }

        String sourceDir;
        try {
            // sourceDir is the path of the installed APK. A null path returns the destination with
            // nothing copied, while a failed lookup returns the empty string, so the two outcomes
            // differ for callers.
            sourceDir = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            if (sourceDir == null) {
                return desPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;

        try {


            File sourceApkFile = new File(sourceDir);
            // The directory that desPath points into is created here.
            File path = new File(desPath).getParentFile();
            if (!path.exists()) {
                path.mkdirs();
            }

            File desApkFile = new File(desPath);
            // An existing copy is deleted and recreated, so each call starts from an empty file.
            if (!desApkFile.exists()) {
                desApkFile.createNewFile();
            } else {
                desApkFile.delete();
                desApkFile.createNewFile();
            }

            inBuff = new BufferedInputStream(new FileInputStream(sourceApkFile));
            outBuff = new BufferedOutputStream(new FileOutputStream(desApkFile));
            byte[] b = new byte[1024 * 256];
            int len;
            // The loop reads until read returns -1 at the end of the stream and writes exactly len
            // bytes of each 256 KiB chunk.
            while ((len = inBuff.read(b)) > 0)
                outBuff.write(b, 0, len);
            // 刷新缓冲输出流
            outBuff.flush();

        } catch (Exception e) {
            // copy failures are ignored; the destination path is still returned
        } finally {
            try {
                if (inBuff != null) inBuff.close();
                if (outBuff != null) outBuff.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return desPath;

    }
}

/*
 * Measures and empties the app's cache-like storage: the internal cache, the internal files img
 * folder and, while external storage is mounted, the external cache and the external files img
 * folder. getTotalCacheSize adds up those trees with the recursive getFolderSize and formats the
 * total with formatSize. clearAllCache walks the same trees with deleteDir, which removes files
 * but leaves the directories in place. getImageFile names new photos inside the external img
 * folder, so they are counted and cleared too.
 */
package com.lornevel.stulibrary.util;

import android.content.Context;
import android.os.Environment;

import com.lornevel.library.util.Logger2;

import java.io.File;
import java.math.BigDecimal;


public class DataCleanManager {

    public static File getImageFile(Context context) {
        // The name comes from the current time in milliseconds; the img folder is not created
        // here.
        return new File(context.getExternalFilesDir(null), "/img/"+System.currentTimeMillis()+".jpg");
    }

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());

        // The internal img folder counts only if it exists; the cache directory is always
        // measured.
        File appImgDir = new File(context.getFilesDir().getPath() + File.separator + "img");
        if (appImgDir.exists()) {
            cacheSize += getFolderSize(appImgDir);
        }

        // External folders are measured only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
            Logger2.e("DataCleanManager", " getTotalCacheSize context.getExternalCacheDir()=" + context.getExternalCacheDir());

            File externalAppImgDir = new File(context.getExternalFilesDir(null).getPath() + File.separator + "img");
            if (externalAppImgDir.exists()) {
                cacheSize += getFolderSize(externalAppImgDir);
            }
        }
        return formatSize(cacheSize);
    }

    /**
     * Recurses into subdirectories and adds the lengths of plain files, so a folder holding a.txt
     * of 100 bytes and sub/b of 50 bytes gives 150. A plain file or an empty folder lands in the
     * else branch and adds its own length. Any exception is printed, and the sum collected so far
     * is returned.
     */
    public static long getFolderSize(File file) {
        Logger2.e("DataCleanManager", " getFolderSize file=" + file);
        long size = 0;
        if (file != null) {
            try {
                File[] fileList = file.listFiles();
                if (fileList != null && fileList.length > 0) {
                    for (int i = 0; i < fileList.length; i++) {
                        if (fileList[i].isDirectory()) {
                            size = size + getFolderSize(fileList[i]);
                        } else {
                            size = size + fileList[i].length();
                        }
                    }
                } else {
                    if (file.exists()) {
                        size = size + file.length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Divides by 1024 at each step and rounds half up to two decimals: 1536 bytes gives '1.50KB',
     * 5242880 gives '5.00MB', and anything under 1024 bytes gives '0K'.
     */
    public static String formatSize(double sizeByte) {
        double kiloByte = sizeByte / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form instead of the
            // double's full binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Clears the internal img folder and the cache, then the external img folder and external
     * cache, but only while storage is mounted. The folders themselves remain.
     */
    public static void clearAllCache(Context context) {
        Logger2.i("DataCleanManager", "getFilesDir().getPath():"+context.getFilesDir().getPath() + File.separator + "img");
        File appImgDir = new File(context.getFilesDir().getPath() + File.separator + "img");
        if (appImgDir.exists()) {
            deleteDir(appImgDir);
        }

        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger2.i("DataCleanManager", "getFilesDir().getExternalFilesDir():"+context.getExternalFilesDir(null).getPath() + File.separator + "img");
            File externalAppImgDir = new File(context.getExternalFilesDir(null).getPath() + File.separator + "img");
            if (externalAppImgDir.exists()) {
                deleteDir(externalAppImgDir);
            }
            deleteDir(context.getExternalCacheDir());
        }
    }

    // Deletes the files inside a directory tree; directories themselves are kept
    private static boolean deleteDir(File dir) {
        Logger2.e("DataCleanManager", " deleteDir dir=" + dir);
        if (dir != null) {
            // Null input and directories return false, and a file returns the result of delete().
            // The loop ignores each child's result, so one file that cannot be deleted does not
            // stop the rest.
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null && children.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        boolean success = deleteDir(new File(dir, children[i]));
                        if (!success) {
                        }
                    }
                }
            } else {
                return dir.delete();
            }
        }
        return false;
    }
}

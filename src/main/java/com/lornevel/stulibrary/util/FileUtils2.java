/*
 * Helpers for picking the app's files directory and for writing or reading text files. The
 * directory prefers external app storage while it is mounted and falls back to internal storage.
 * The read and write methods print any I/O error and return instead of throwing.
 */
package com.lornevel.stulibrary.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class FileUtils2 {
    /**
     * Without external storage, an empty type gives the files root and any other type gives a
     * subfolder of it; that subfolder is not created here.
     */
    public static File getFilesDirectory(Context context, String type) {
        File f;
        if (isExternalStorageMounted()) {
            f = context.getExternalFilesDir(type);
        } else {
            if (TextUtils.isEmpty(type)) {
                f = context.getFilesDir();
            } else {
                f = new File(context.getFilesDir(), type);
            }
        }
        return f;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * append true adds to the end, and false replaces the contents. Text is written in the
     * platform default charset. A missing parent folder makes createNewFile fail, and the error is
     * only printed.
     */
    public static void writeToFile(File file, String text, boolean append) {
        BufferedWriter writer = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));
            writer.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    try {
                        // Flush runs inside its own try, so close still runs when flush throws.
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Reads lines until the first empty line or end of file
    public static String readFromFile(File file) {
        String result = "";
        if (file.exists()) {
            String line = "";
            BufferedReader mReader = null;
            try {
                mReader = new BufferedReader(new FileReader(file));
                // Line breaks are dropped, so lines a, b, blank, c read as 'ab'. A missing file
                // gives the empty string.
                while (!TextUtils.isEmpty((line = mReader.readLine()))) {
                    result += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mReader != null) {
                    try {
                        mReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}

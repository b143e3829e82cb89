/*
 * Writes the given files into a new archive at zipPath, one entry per file named only by its file
 * name, so folders are dropped and two paths sharing a name collide in putNextEntry.
 */
package com.lornevel.stulibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class ZipUtils {

    /**
     * 把文件压缩进 zipPath（每个文件以文件名为条目）
     */
    public static void zipFiles(Collection<String> filePaths, String zipPath) throws IOException {
        // FileOutputStream replaces any existing file at zipPath; the outer finally closes the
        // archive even when a file fails, which can leave a partial zip behind.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buf = new byte[8192];
            for (String path : filePaths) {
                File file = new File(path);
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }
}

/*
 * Zips a single file or a whole directory tree into one archive. zip checks its inputs and opens
 * the output. addEntry walks the tree recursively and writes one entry per file or directory into
 * the same stream.
 */
package com.galrero.pbmobile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class PbZipUtil {

    /**
     * 把 srcPath（文件或目录）压缩为 destDir 下的 zipName
     */
    public static boolean zip(String srcPath, String destDir, String zipName) {
        // Null arguments or a missing source give false without creating anything.
        if (srcPath == null || destDir == null || zipName == null) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        File dir = new File(destDir);
        dir.mkdirs();
        // try-with-resources closes the archive, which writes its central directory, on success
        // and on error alike; any IOException makes the result false.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, zipName)))) {
            addEntry(out, src, src.getName());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // Entry names are relative to the source's parent: zipping /data/logs that holds a.txt
            // writes "logs/" and then "logs/a.txt". The trailing slash marks a directory entry.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            // listFiles returns null on an I/O error, so an unreadable directory is stored as an
            // empty entry.
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}

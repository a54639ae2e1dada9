// Stand-in for the maker's client SDK (commutils, not served by any registry): files of the app.
// A relative path is taken under the app's files folder; reading falls back to the same path in
// the app's assets (the shipped configuration under assets/pbres).
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PbFileService {
    public Context context;

    public PbFileService(Context context) {
        this.context = context;
    }

    public static String getSDCardDirectory() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null ? dir.getAbsolutePath() : "";
    }

    public static void makeDir(String path) {
        new File(path).mkdirs();
    }

    public static void close(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }

    public static boolean saveDataToFile(File file, String data) {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            PbLog.e("PbFileService", "save " + file + ": " + e);
            return false;
        }
    }

    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    public File file(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(context.getFilesDir(), path);
    }

    /** The bytes of the file, or of the asset of that path when the file is absent; null if neither. */
    public byte[] read(String path) {
        File f = file(path);
        try (InputStream in = f.exists() ? new FileInputStream(f) : context.getAssets().open(path)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    public String readFileWithPath(String path) {
        byte[] data = read(path);
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public boolean saveFileWithPath(String path, String content) {
        return saveDataToFile(file(path), content == null ? "" : content);
    }

    public int getFileSize(String path) {
        byte[] data = read(path);
        return data == null ? -1 : data.length;
    }

    public int readFile(String path, byte[] buf) {
        byte[] data = read(path);
        if (data == null) return -1;
        int n = Math.min(data.length, buf.length);
        System.arraycopy(data, 0, buf, 0, n);
        return n;
    }

    public int saveToFile(String path, byte[] buf, int len) {
        File f = file(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(buf, 0, len);
            return len;
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean deleteFile(String path) {
        return file(path).delete();
    }
}

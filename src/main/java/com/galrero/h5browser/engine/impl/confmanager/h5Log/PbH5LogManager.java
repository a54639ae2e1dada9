/*
 * Maintains one H5 log file, PbLog/Pbh5NativeLog, in the app's files directory. Writes, reads and
 * deletes run as tasks on the shared executor from PbPublicExecutorServices. writeLog appends
 * UTF-8 text and then trims the file to its last 2 MiB. readLog submits a Callable and blocks on
 * its Future, and deleteLog removes the file in the background. The order of these tasks is
 * whatever the shared executor provides.
 */
package com.galrero.h5browser.engine.impl.confmanager.h5Log;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class PbH5LogManager {

    /**
     * Volatile so the double-checked locking below publishes a fully built manager.
     */
    public static volatile PbH5LogManager instance;
    /**
     * Obtained once per manager; all log tasks share it with other users of that executor.
     */
    public final ExecutorService executor = PbPublicExecutorServices.getPubService();

    public static PbH5LogManager getInstance() {
        PbH5LogManager manager;
        if (instance == null) {
            synchronized (PbH5LogManager.class) {
                if (instance == null) {
                    instance = new PbH5LogManager();
                }
            }
        }
        manager = instance;
        return manager;
    }


    /**
     * 删除日志操作
     */
    public void deleteLog() {
        this.executor.execute(new RemoveFileRunnable());
    }

    /**
     * 读取日志数据的方法
     *
     * @return 日志的内容
     */
    public String readLog() {

        // Blocks the caller until the read task finishes.
        Future<String> f = this.executor.submit(new ReadingFuture());

        //获取内容
        String content = null;
        try {
            content = f.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the file is absent, when reading fails, or when get throws.
        return content;

    }

    /**
     * 写入日志数据的方法
     *
     * @param content 写入的日志内容
     */
    public void writeLog(String content) {

        // Counts chars, not bytes: exactly 2,097,152 chars is accepted, and one more is silently
        // dropped.
        int MAX_LENGTH = 2 * 1024 * 1024; //2M
        if (content.length() > MAX_LENGTH) {
            return;
        }

        // Runs in the background; the caller gets no completion signal.
        this.executor.execute(new WritingRunnable(content));
    }

    public static class RemoveFileRunnable implements Runnable {

        /**
         * Private, so only code in PbH5LogManager can create it.
         */
        private RemoveFileRunnable() {
        }

        @Override
        public void run() {

            String context = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();

            // Only the file is deleted; the PbLog directory stays.
            File f = new File((context.concat("/").concat("PbLog")).concat("/").concat("Pbh5NativeLog"));
            if (!f.exists()) {
                return;
            }
            f.delete();
        }
    }

    public static class ReadingFuture implements Callable<String> {

        public final String logDir;

        public ReadingFuture() {

            // Runs on the caller's thread, so the directory exists before the task is queued.
            this.logDir = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath().concat("/").concat("PbLog");

            File f = new File(logDir);
            if (!f.exists()) {
                f.mkdirs();
            }
        }

        @Override
        public String call() throws Exception {

            String fullPath = this.logDir.concat("/").concat("Pbh5NativeLog");

            //日志文件不存在时直接返回
            File file = new File(fullPath);
            if (!file.exists()) {
                return null;
            }

            //准备读取数据
            BufferedReader bufferedReader = null;
            ByteArrayOutputStream bytes = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
                bytes = new ByteArrayOutputStream();
                int temp = 0;
                // Reads the file as ISO-8859-1 so each char holds exactly one raw byte, then
                // decodes the collected bytes as UTF-8.
                while ((temp = bufferedReader.read()) != -1) {
                    bytes.write(temp);
                }
                // The raw bytes are decoded as UTF-8, matching how WritingRunnable encodes them.
                return new String(bytes.toByteArray(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PbH5Utils.closeStream(bufferedReader, bytes);
            }

            return null;

        }
    }

    public static class WritingRunnable implements Runnable {

        public final String logDir;
        public String content;

        public WritingRunnable(String content) {

            //参数初始化
            this.logDir = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath().concat("/").concat("PbLog");

            //目录的有效验证
            File f = new File(logDir);
            if (!f.exists()) {
                f.mkdirs();
            }

            try {
                // Round-trips the text through UTF-8 bytes and a default-charset decode; content
                // stays null only if this throws.
                this.content = new String(content.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {

            //1.创建Log文件 把数据写入
            String fullPath = this.logDir.concat("/").concat("Pbh5NativeLog");
            File f = new File(fullPath);
            BufferedOutputStream bufferedWriter = null;
            try {
                // Append mode adds to the end and creates the file if it is absent.
                bufferedWriter = new BufferedOutputStream(new FileOutputStream(f, true));
                byte[] byteArray = this.content.getBytes("utf-8");
                bufferedWriter.write(byteArray);
                bufferedWriter.flush();

                //尝试截断日志到指定的大小
                this.truncateLogFile(f);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PbH5Utils.closeStream(bufferedWriter);
            }
        }

        /**
         * 进行日志内容的限制性操作
         * <p>
         * 内容超过限制时只保留文件末尾限制大小的内容
         */
        public final void truncateLogFile(File logFile) {
            if (logFile == null) {
                return;
            }

            //校验目前大小
            int MAX_LENGTH = 2 * 1024 * 1024; //2M
            // File.length counts bytes, so this limit is in bytes, while writeLog's check counts
            // chars.
            if (logFile.length() <= MAX_LENGTH) {
                return;
            }

            //开始截流
            BufferedInputStream read = null;
            BufferedOutputStream writer = null;
            ByteArrayOutputStream save = null;
            try {

                save = new ByteArrayOutputStream();
                read = new BufferedInputStream(new FileInputStream(logFile));

                //超出部分跳过
                long length = logFile.length() - MAX_LENGTH;
                read.skip(length);

                int temp = 0;
                while ((temp = read.read()) != -1) {
                    save.write(temp);
                }

                //删除文件
                logFile.delete();

                //创建新的文件
                writer = new BufferedOutputStream(new FileOutputStream(logFile));

                //写入缓存的内容
                save.writeTo(writer);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PbH5Utils.closeStream(read, save, writer);
            }

        }
    }

}

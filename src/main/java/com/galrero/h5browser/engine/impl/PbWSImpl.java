/*
 * Lets web pages start file downloads into a cache folder under the app's files directory and
 * check whether a downloaded file is there. httpOrHttpsDownload queues a httpOrHttpsDownloadTask
 * on one static single-thread executor that all instances share, so downloads run one at a time in
 * the order submitted, and the call returns before any data arrives. The task buffers the whole
 * response in memory and then writes it to cache/[subDir/]fileName, where fileName is the last
 * segment of the URL. downloadFileExist builds the same path to report whether the file exists,
 * and both sides use isInsideDir to refuse paths that resolve outside the cache folder.
 */
package com.galrero.h5browser.engine.impl;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.interfaces.ws.PbHostnameVerifierInterceptor;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PbWSImpl extends PbBaseModule implements WSInterface
{

    public final String  serviceName       ="PbWebService";
    public PbHostnameVerifierInterceptor hostnameVerifierInterceptor;
    /**
     * Created once by the first constructor using double-checked locking; volatile makes the new
     * executor visible to other threads before they test it for null.
     */
    public static volatile ExecutorService executor; //下载任务线程池



    public PbWSImpl(PbEngine engine) {
        super(engine);

        //下载任务线程池 只初始化一次
        if (executor==null){
            synchronized (PbWSImpl.class){
                if (executor == null) {
                    executor =  Executors.newSingleThreadExecutor();
                }
            }
        }

    }

    @Override
    @JavascriptInterface
    public boolean downloadFileExist(String subDir, String fileName) {
        if (!hasPermission()) return false;
        if (TextUtils.isEmpty(fileName)){
            return false;
        }
        File fileFather = PbGlobalData.getInstance().getContext().getFilesDir();
        String cachePath = fileFather.getAbsolutePath() + File.separator + "cache";
        String filePath;
        if (!TextUtils.isEmpty(subDir)){
            filePath = cachePath.concat(File.separator).concat(subDir).concat(File.separator).concat(fileName);
        }else{
            filePath = cachePath.concat(File.separator).concat(fileName);
        }
        File file = new File(filePath);
        // A subDir or name such as "../x" that resolves outside cache is reported as absent rather
        // than checked.
        if (!isInsideDir(new File(cachePath), file)) {
            return false;
        }
        return file.exists();
    }

    /**
     * The separator is added before comparing, so a sibling folder such as cache2 does not count
     * as inside cache, and cache itself does not either. Canonical paths resolve .. and symlinks,
     * and an IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public static class httpOrHttpsDownloadTask implements Runnable{
        public final String  url;
        public final String  subDir;
        public final String  fileName;

        public httpOrHttpsDownloadTask(String url,String subDir) {
            this.url = url;
            this.subDir = subDir;
            // The file name is everything after the last slash, so a URL ending in "/a/b.png"
            // gives "b.png" and a URL ending in "/" gives an empty name.
            int startIndex = url.lastIndexOf("/");
            this.fileName = url.substring(startIndex + 1);
        }

        @Override
        public void run() {
            byte[] data;
            // The whole body is read into memory before any file is touched, so a failed read
            // leaves nothing on disk; the stream and connection are closed in finally either way.
            HttpURLConnection conn = PbHttpUtils.getHttpConn(url).getHttpConn();
            InputStream in = null;
            try {
                // 按字节读取，图片、压缩包等二进制文件原样保存
                in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                data = out.toByteArray();
            } catch (Exception e) {
                PbLog.e("httpOrHttpsDownloadTask","httpOrHttpsDownloadTask Failure!");
                return;
            } finally {
                PbHttpUtils.closeStream(in, conn);
            }
            File fileFather = PbGlobalData.getInstance().getContext().getFilesDir();
            String cachePath = fileFather.getAbsolutePath() + File.separator + "cache";
            String downloadPath;
            if (!TextUtils.isEmpty(getSubDir(httpOrHttpsDownloadTask.this))) {
                downloadPath = cachePath.concat(File.separator).concat(getSubDir(httpOrHttpsDownloadTask.this));
            }else{
                downloadPath = cachePath.concat(File.separator);
            }

            File targetFile = new File(downloadPath.concat(File.separator).concat(getFileName(httpOrHttpsDownloadTask.this)));
            // The path is checked after the download but before directories are created, so a
            // subDir or name that escapes cache creates nothing.
            if (!isInsideDir(new File(cachePath), targetFile)) {
                PbLog.e("httpOrHttpsDownloadTask","httpOrHttpsDownloadTask Error! -- invalid path");
                return;
            }

            File downloadFile = new File(downloadPath);
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }

            FileOutputStream fos = null;
            try {
                // An existing file is overwritten, because FileOutputStream truncates it; an empty
                // body leaves a zero-length file.
                if(!targetFile.exists()){targetFile.createNewFile();}
                fos = new FileOutputStream(targetFile);
                if(data.length > 0){
                    fos.write(data);
                    fos.flush();
                }
            }catch (FileNotFoundException e){
                PbLog.e("httpOrHttpsDownloadTask","httpOrHttpsDownloadTask Error! -- FileNotFoundException");
            }catch (IOException e){
                PbLog.e("httpOrHttpsDownloadTask","httpOrHttpsDownloadTask Error! -- IOException");
            }finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    PbLog.e("httpOrHttpsDownloadTask","httpOrHttpsDownloadTask Error! -- IOException");
                }
            }
        }

        public static String getSubDir(httpOrHttpsDownloadTask task){
            return task.subDir;
        }

        public static String getFileName(httpOrHttpsDownloadTask task){
            return task.fileName;
        }
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.WS;
    }

    @Override
    @JavascriptInterface
    public int httpOrHttpsRequest(String method, String type, String config, int requestTimeout) {
        return 0;
    }

    @Override
    @JavascriptInterface
    public int httpOrHttpsDownload(String url, String subDir) {
        // Returns 0 once the task is queued, not when it finishes; denied callers get -1.
        if (!hasPermission()) return -1;
        executor.execute(new httpOrHttpsDownloadTask(url, subDir));
        return 0;
    }

}

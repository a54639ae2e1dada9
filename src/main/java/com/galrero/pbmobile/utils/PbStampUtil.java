/*
 * Records named elapsed-time stamps relative to a reset point and writes them to a timestamped
 * text file on a background thread. The flow is resetFirstStamp, then stampTime for each event,
 * then dumpStampFile with save set. Each of these returns at once while isStampEnabled returns
 * false, which the shown code always does. The stamp list and start time live in a lazily created
 * singleton.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PbStampUtil {

    public static PbStampUtil instance;
    public long firstStampTime;
    public ArrayList<String> stamps = new ArrayList<>();
    public static final String datePattern = "yyyy-MM-dd-HH-mm-ss";
    public static final String logDir = PbFileService.getSDCardDirectory() + "/" + "PbMobile" + "/" + "Log" + "/";

    public static PbStampUtil getInstance(){
        if(instance == null){
            instance = new PbStampUtil();
        }
        return instance;
    }
    public final boolean isStampEnabled(){
        return false;
    }

    public final void writeStampsAsync(ArrayList<String> stamps, String name){
        // A null or empty list starts no thread and creates no file.
        if (stamps == null || stamps.size() == 0) {
            return;
        }
        // The file suffix is formatted on the calling thread, so it reflects when the dump was
        // requested; the thread writes the same list object it was given.
        String ext = new SimpleDateFormat(datePattern).format(new Date());
        Thread t = new Thread(() -> writeToFile(stamps, name, ext));
        t.start();
    }

    /**
     * reset the first stamp time and clear recorded stamps
     */
    public void resetFirstStamp(Context context, String text){
        if(!isStampEnabled())
            return;

        firstStampTime = System.currentTimeMillis();
        stamps.clear();
        if(text != null)
            stamps.add(text);
    }
    public void stampTime(String text){
        if(!isStampEnabled())
            return;
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        sb.append(" : ");
        // Elapsed time is measured from the last reset; for example, a stamp for "load" taken 1500
        // ms after reset is stored as "load : 1500".
        long stamp = System.currentTimeMillis() - this.firstStampTime;
        sb.append(stamp);

        String stampStr = sb.toString();
        if(stamps == null)
            stamps = new ArrayList<>();
        stamps.add(stampStr);
    }

    public void dumpStampFile(Context context, String name, boolean save){
        if(!isStampEnabled())
            return;

        if(!save) {
            return;
        }
        writeStampsAsync(stamps, name);
    }

    /**
     * Joins the stamps one per line and writes them to the environment files path under
     * PbMobile/Log as name-suffix.txt, creating the directory if needed. An empty base path skips
     * writing, and any I/O error is only printed.
     */
    public static void writeToFile(ArrayList stamps, String fileName, String ext) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < stamps.size(); i++) {
            String stamp = (String) stamps.get(i);
            sb.append(stamp);
            sb.append("\n");
        }

        String m_SDCardPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if(TextUtils.isEmpty(m_SDCardPath)) {
            return;
        }
        String saveDir = m_SDCardPath + "/" + "PbMobile" + "/" + "Log" + "/";

        File PathFile = new File(saveDir);
        if (!PathFile.exists()) {
            PathFile.mkdirs();
        }

        File saveFile = new File(PathFile,fileName + "-" + ext + ".txt");
        try {
            BufferedWriter bfw = new BufferedWriter(new FileWriter(saveFile));
            char[] waitWriteChar = sb.toString().toCharArray();
            for (char charData : waitWriteChar) {
                bfw.append(charData);
            }
            bfw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

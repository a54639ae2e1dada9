/*
 * Turns K-line records and the index series computed from them into string tables, one per index,
 * inside a new time-stamped directory. dumpAll works on a new background thread. It creates the
 * directory, computes each index over all records, and formats each row as date, time and the
 * index values. It then passes each table, with the index's output ids as header, to
 * writeIndexTable. Nothing happens when records or indexs are null or empty, or when no
 * environment files path is set.
 */
package com.galrero.pbmobile.customui;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbmobile.customui.indexgraph.BaseIndexImpl;
import com.galrero.pbmobile.customui.indexgraph.IndexInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbKLineRecord;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IndexDataOutput
{
    public static final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    public static final String INDEX_LOG_DIR = PbFileService.getSDCardDirectory() + "/PbMobile/IndexLog/";

    public static void dumpAll(final String dirName, final ArrayList<PbKLineRecord> records, final HashMap<String, IndexInterface> indexs)
    {
        if (records == null || records.size() == 0 || indexs == null || indexs.isEmpty()) {
            return;
        }

        // Built once outside the thread and shared by every row; the pattern keeps two decimals,
        // so 3.14159 becomes 3.14.
        final DecimalFormat format = new DecimalFormat("#.00");

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // An empty path means no root path was available, and the whole dump is dropped.
                String path = prepareOutputDir(dirName);
                if (TextUtils.isEmpty(path))
                    return;

                for (Map.Entry<String, IndexInterface> entry : indexs.entrySet()) {
                    // Each index gets its own file name, made from its map key plus 2.csv, inside
                    // the new directory.
                    String fileName = path + "/" + entry.getKey() + "2.csv";
                    // The cast requires every value in the map to be a BaseIndexImpl.
                    String[] titles = ((BaseIndexImpl) entry.getValue()).getOutPutIds();
                    // data is indexed as [series][record]; when a series is shorter than records,
                    // its later cells stay null in the table.
                    double[][] data = entry.getValue().getIndexData(0, records.size(), records, 0);

                    // Each row has two leading columns, date and time, followed by one column per
                    // series.
                    String[][] str = new String[records.size()][];
                    for (int j = 0; j < records.size(); j++) {
                        PbKLineRecord record = records.get(j);
                        str[j] = new String[data.length + 2];
                        // 日期格式化为 yyyy-MM-dd
                        String date = String.valueOf(record.date);
                        // Splits the yyyyMMdd integer into yyyy-MM-dd; the substrings need at
                        // least six digits to succeed.
                        str[j][0] = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
                        // A zero time is written as 00:00; any other time is written as its raw
                        // integer.
                        if (0 == record.time) {
                            str[j][1] = "00:00";
                        } else {
                            str[j][1] = String.valueOf(record.time);
                        }

                        for (int i = 0; i < data.length; i++) {
                            if (j < data[i].length) {
                                str[j][i + 2] = format.format(data[i][j]);
                            }
                        }
                    }

                    writeIndexTable(fileName, titles, str);
                }
            }
        });
        thread.start();
    }

    /**
     * 准备指标日志存储目标目录
     */
    public static String prepareOutputDir(String indexName) {
        return createOutputDir(indexName);
    }

    /**
     * Creates the IndexLog folder under the environment files path if needed, then a subfolder
     * named indexName-timestamp, and returns its path; it returns an empty string when the root
     * path is empty.
     */
    public static String createOutputDir(String indexName)
    {
        String rootPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if (TextUtils.isEmpty(rootPath))
            return "";

        String outputPath = rootPath + "/PbMobile/IndexLog/";

        File file = new File(outputPath);
        if (!file.exists())
            file.mkdirs();

        // The pattern gives names like name-yyyy-MM-dd-HH-mm-ss, so two dumps of the same name
        // differ as long as they start in different seconds.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        String time = formatter.format(new Date());
        file = new File(outputPath + indexName + "-" + time);
        file.mkdir();
        return file.getPath();
    }

    public static void writeIndexTable(String file, String[] header, String[][] dataTable)
    {
        writeCsv(file, header, dataTable);
    }

    public static void writeCsv(String fileName, String[] title, String[][] data)
    {

    }
}

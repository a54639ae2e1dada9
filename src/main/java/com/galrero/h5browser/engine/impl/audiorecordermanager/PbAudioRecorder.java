/*
 * Records mono 16-bit PCM from the microphone into a timestamped .wav file under the app's
 * "record" folder and turns it into a WAV on close. Create builds the AudioRecord. start opens the
 * file and runs writeRecord on a new thread, which copies samples until the volatile recording
 * flag drops. close or cancelRecord ends that loop through stopRecording, then either writes the
 * real header or deletes the file. stopRecording releases the AudioRecord, so Create must run
 * again before the next start.
 */
package com.galrero.h5browser.engine.impl.audiorecordermanager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * H5 录音：单声道 16 位 PCM 录到文件，停止时补上 WAV 头，路径供页面读取。
 */
public class PbAudioRecorder {
    public static final String TAG = "PbAudioRecorder";
    /**
     * Lazily created singleton shared by all callers; getInstance is synchronized so two first
     * calls cannot build two recorders.
     */
    public static PbAudioRecorder instance;

    public AudioRecord audioRecord;
    public int sampleRate = 44100;
    public int bufferSize;
    /**
     * Volatile because the writer thread polls it while another thread clears it in stopRecording.
     */
    public volatile boolean recording;
    public Thread recordThread;
    public File currentFile;
    /**
     * Stays "" until a close succeeds, and returns to "" when removeRecord deletes that same path.
     */
    public String lastRecordPath = "";

    public static synchronized PbAudioRecorder getInstance() {
        if (instance == null) {
            instance = new PbAudioRecorder();
        }
        return instance;
    }

    public synchronized void Create(int sampleRate) {
        // A call made while recording is ignored, so the running AudioRecord and its sample rate
        // are never replaced mid-recording.
        if (recording) {
            return;
        }
        this.sampleRate = sampleRate;
        // The platform minimum for this rate, but never below 2048 bytes; the same size is used
        // for the read buffer in writeRecord.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            PbLog.e(TAG, "create failed: " + e.getMessage());
            // A failed construction leaves null, which makes the next start return -1.
            audioRecord = null;
        }
    }

    /** 0 开始录音，-1 失败 */
    public synchronized int start() {
        if (recording) {
            return 0;
        }
        // Also refuses a recorder released by an earlier stop until Create is called again.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return -1;
        }
        File dir = new File(PbGlobalData.getInstance().getContext().getFilesDir(), "record");
        if (!dir.exists() && !dir.mkdirs()) {
            return -1;
        }
        currentFile = new File(dir, System.currentTimeMillis() + ".wav");
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            return -1;
        }
        // Set before the thread starts so the writer's loop sees true on its first check.
        recording = true;
        recordThread = new Thread(this::writeRecord);
        recordThread.start();
        return 0;
    }

    public final void writeRecord() {
        byte[] buffer = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(currentFile)) {
            // 44 zero bytes reserve room for the WAV header that close writes over once the data
            // length is known.
            out.write(new byte[44]);
            while (recording) {
                int len = audioRecord.read(buffer, 0, buffer.length);
                // Zero or error results from read are skipped, so only real samples reach the
                // file.
                if (len > 0) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            PbLog.e(TAG, "write failed: " + e.getMessage());
        }
    }

    public final boolean stopRecording() {
        if (!recording) {
            return false;
        }
        // Cleared before stop and join so the writer leaves its loop; join then waits until its
        // stream is closed, and only after that may close rewrite the header.
        recording = false;
        try {
            audioRecord.stop();
            recordThread.join();
        } catch (Exception e) {
            PbLog.e(TAG, "stop failed: " + e.getMessage());
        }
        // After release the object cannot be restarted; audioRecord becomes null, so start fails
        // until Create builds a new one.
        audioRecord.release();
        audioRecord = null;
        return true;
    }

    /** 停止并保存为 WAV，0 成功 */
    public synchronized int close() {
        if (!stopRecording()) {
            return -1;
        }
        try (RandomAccessFile file = new RandomAccessFile(currentFile, "rw")) {
            // Everything after the 44-byte placeholder is sample data, e.g. a 88244-byte file
            // gives dataLen 88200, one second at 44100 Hz.
            int dataLen = (int) file.length() - 44;
            file.seek(0);
            file.write(wavHeader(dataLen));
        } catch (IOException e) {
            return -1;
        }
        lastRecordPath = currentFile.getAbsolutePath();
        return 0;
    }

    /** 停止并丢弃本次录音 */
    public synchronized int cancelRecord() {
        if (!stopRecording()) {
            return -1;
        }
        // Only the file is removed; lastRecordPath keeps the previous successful recording.
        currentFile.delete();
        return 0;
    }

    public void removeRecord(String path) {
        // Paths outside the record folder are ignored, so a page cannot delete other app files
        // through this call.
        if (path != null && !path.isEmpty() && isRecordPath(path)) {
            new File(path).delete();
            if (path.equals(lastRecordPath)) {
                lastRecordPath = "";
            }
        }
    }

    public String getLastRecordPath() {
        return lastRecordPath;
    }

    /** 路径是否在录音目录内（按规范路径比较） */
    public static boolean isRecordPath(String path) {
        File dir = new File(PbGlobalData.getInstance().getContext().getFilesDir(), "record");
        try {
            // Comparing canonical paths resolves ".." and links; the added separator rejects the
            // folder itself and sibling names such as "record2".
            return new File(path).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final byte[] wavHeader(int dataLen) {
        // Two bytes per frame for one 16-bit channel, e.g. 44100 Hz gives 88200 bytes per second.
        int byteRate = sampleRate * 2;
        byte[] h = new byte[44];
        putString(h, 0, "RIFF");
        // RIFF size counts everything after its own eight bytes: the 36 remaining header bytes
        // plus the data.
        putInt(h, 4, dataLen + 36);
        putString(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        // Format 1 is uncompressed PCM; the next byte is the channel count, 1.
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        // Block align of 2 bytes per frame, followed by 16 bits per sample.
        h[32] = 2;
        h[34] = 16;
        putString(h, 36, "data");
        putInt(h, 40, dataLen);
        return h;
    }

    public static void putString(byte[] b, int pos, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cut to its low 8 bits, which is exact for the ASCII tags written here.
            b[pos + i] = (byte) s.charAt(i);
        }
    }

    public static void putInt(byte[] b, int pos, int v) {
        for (int i = 0; i < 4; i++) {
            // Little-endian, lowest byte first: 1036 is written as 0x0C, 0x04, 0x00, 0x00.
            b[pos + i] = (byte) (v >> (8 * i));
        }
    }
}

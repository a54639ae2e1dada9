/*
 * Plays alert sounds and vibrations for the alert types in ALERT, reading per-type switches and
 * ring names plus a shared repeat mode and interval from the "MySettingConfig" preferences. alert
 * turns those settings into an AlertAttrs and starts vibration and sound at once. When ring mode
 * is off, it also schedules onAlertInterval to repeat them every interval seconds, and it stores
 * an AlertAction under the returned id so cancelAlert can stop everything. Ring names carrying
 * LOCAL_SUFFIX are played from bundled assets found through the rings/PackagePbSound.json
 * catalogue; other names are matched by title against system ringtones of ringType. All playback
 * goes through one shared MediaPlayer, so each new sound resets it and cuts off the previous one.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.constants.PbAppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbRingUtils
{
    /**
     * Marks stored ring names that refer to bundled asset sounds. isRingFromLocal tests it with
     * contains, so it counts anywhere in the name, and getShowName strips every occurrence.
     */
    public static final String LOCAL_SUFFIX = "_from_local";
    /**
     * RingtoneManager type used by every system ringtone lookup in this class; being static and
     * mutable, changing it redirects all later lookups.
     */
    public static int ringType = RingtoneManager.TYPE_NOTIFICATION;
    /**
     * Shared by asset and system playback; releaseMedia sets it to null and every play method
     * recreates it on demand.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Taken from the application context in the constructor; alert fetches it again from its own
     * context if it has been cleared.
     */
    public Vibrator vibrator;

    /**
     * Catalogue loaded lazily by findEnglishFileName on first use and kept afterwards, so later
     * changes to the asset are not seen.
     */
    public PackagePbSound localRingList;
    /**
     * incrementAndGet makes the first id 1, so 0 never identifies an alert.
     */
    public final AtomicInteger idGenerator = new AtomicInteger(0);

    public static PbRingUtils instance;

    /**
     * A single worker thread, so interval repeats of several alerts run one after another rather
     * than in parallel.
     */
    public ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Live alerts keyed by id: alert adds an entry and cancelAlert removes it.
     */
    public SparseArray<AlertAction> alertActions = new SparseArray<>();

    /**
     * Uses the application singleton, so PbMobileApplication must exist before the first
     * getInstance call.
     */
    public PbRingUtils()
    {
        mediaPlayer = new MediaPlayer();
        vibrator = (Vibrator)PbMobileApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static PbRingUtils getInstance()
    {
        if (instance == null)
        {
            synchronized (PbRingUtils.class) {
                instance = new PbRingUtils();
            }
        }

        return instance;
    }

    /**
     * Parses the catalogue into a PackagePbSound: "title" becomes the title, and each object in
     * "arr" becomes an Arr with its "detail", "iphoneFileName" and "iphoneFileEName" strings,
     * empty strings being left unset. An empty asset or any parse or cast error returns the object
     * as built so far, never null.
     */
    public static PackagePbSound getLocalRingList(Context context)
    {
        PackagePbSound pkPbSound = new PackagePbSound();
        StringBuffer sbuf = new StringBuffer();

        String fileName = "rings/PackagePbSound.json";
        String sFileContent = PbFileService.getFromAssets(context, fileName);
        if (TextUtils.isEmpty(sFileContent))
        {
            return pkPbSound;
        }

        sbuf.append(sFileContent);

        JSONObject jsonProductCodeList;

        JSONArray jsonarrProductCode;
        try
        {
            // A top-level value that is not an object throws ClassCastException here, which the
            // catch below turns into an empty result.
            jsonProductCodeList = (JSONObject) JSONValue.parse(new String(sbuf));
            if (jsonProductCodeList != null)
            {
                String strTitle = (String) jsonProductCodeList.get("title");
                if (!TextUtils.isEmpty(strTitle))
                {
                    pkPbSound.setTitle(strTitle);
                }
                jsonarrProductCode = (JSONArray) jsonProductCodeList.get("arr");
                if (jsonarrProductCode != null)
                {
                    ArrayList<PackagePbSound.Arr> listSounds = new ArrayList<>();
                    Iterator<Object> it = jsonarrProductCode.iterator();
                    while (it.hasNext())
                    {
                        PackagePbSound.Arr arr = new PackagePbSound.Arr();
                        JSONObject jsonObject = (JSONObject) it.next();
                        String strDetail = (String) jsonObject.get("detail");
                        String strName = (String) jsonObject.get("iphoneFileName");
                        String strEName = (String) jsonObject.get("iphoneFileEName");

                        if (!TextUtils.isEmpty(strDetail))
                        {
                            arr.setDetail(strDetail);
                        }
                        if (!TextUtils.isEmpty(strName))
                        {
                            arr.setIphoneFileName(strName);
                        }
                        if (!TextUtils.isEmpty(strEName))
                        {
                            arr.setIphoneFileEName(strEName);
                        }
                        listSounds.add(arr);
                    }
                    // An empty "arr" array leaves arr unset; findEnglishFileName treats unset and
                    // empty alike.
                    if (listSounds.size() > 0)
                    {
                        pkPbSound.setArr(listSounds);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return pkPbSound;
        }

        return pkPbSound;
    }

    /**
     * getCursor must run before getRingtoneUri because it loads the list that position indexes; a
     * position outside that list gives null.
     */
    public static Uri getRingToneUri(Context context, int position)
    {
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(ringType);
        manager.getCursor();

        return manager.getRingtoneUri(position);
    }

    /**
     * One Ringtone per cursor row in cursor order, so list index i is the same position that
     * getRingToneUri(context, int) accepts.
     */
    public static List<Ringtone> getRingtoneList(Context context)
    {
        List<Ringtone> list = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(ringType);
        int count = manager.getCursor().getCount();

        for (int i = 0; i < count; i++)
        {
           list.add(manager.getRingtone(i));
        }

        return list;
    }

    /**
     * Alert type codes accepted by the three getPref* key methods; any other value gives a null
     * key.
     */
    public interface ALERT {
        public static final int ENTRUST_BACK = 1205;
        public static final int DEAL_BACK = 1206;
        public static final int CANCEL_BACK = 1207;
        public static final int PRICE_WARNING = 1208;
        public static final int NETWORK = 1209;
        public static final int CONDITION = 1210;
    }

    public interface SERVER_TYPE {
        public static final int SettingSoundWTHB = 0;//委托回报
        public static final int SettingSoundCJHB = 1;//成交回报
        public static final int SettingSoundCDHB = 2;//撤单回报
        public static final int SettingSoundWLDK = 3;//网络断开
        public static final int SettingSoundTJDHB = 4;//条件单回报
        public static final int SettingSoundJGYJ = 5;//价格预警

    }

    /**
     * Snapshot of the settings taken when an alert starts, so later preference changes do not
     * affect a running alert. ringMode true repeats by looping the sound and the vibration; false
     * plays each once and repeats through the scheduler every interval seconds.
     */
    public class AlertAttrs {
        public boolean vibOn;
        public boolean ringOn;
        public boolean ringMode;
        public int interval;
        public String ringName;
    }

    /**
     * future is set only when attrs.ringMode is false.
     */
    public class AlertAction {
        public AlertAttrs attrs;
        public Future future;
        public int alertId;
    }

    /**
     * 闹钟
     */
    public int alert(Context context,int alertType) {
        // Settings are read fresh on every call, so each alert follows the preferences current at
        // that moment.
        AlertAttrs attrs = getAlertAttrs(alertType);
        AlertAction action;
        action = new AlertAction();
        int alertId = nextAlertId();
        action.attrs = attrs;
        action.alertId = alertId;

        if (attrs.vibOn) {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Repeat index 0 loops the pattern from its start until cancelled; -1 plays it once.
            // With {0, 200, 500} that means no delay, 200 ms of vibration, then a 500 ms pause.
            if (attrs.ringMode) {
                vibrator.vibrate(vibratePattern(), 0);
            } else {
                vibrator.vibrate(vibratePattern(), -1);
            }
        }

        if (attrs.ringOn) {
            if (attrs.ringMode) {
                playRing(context, attrs.ringName, true);
            } else {
                playRing(context, attrs.ringName, false);
            }
        }

        // Example: interval 5 gives the first repeat 5 s after the alert, then one every 5 s until
        // cancelAlert. An interval of 0 or less makes scheduleAtFixedRate throw
        // IllegalArgumentException before the action is stored.
        if (!attrs.ringMode) {
            action.future = scheduler.scheduleAtFixedRate(() -> onAlertInterval(attrs, alertType, alertId, context), attrs.interval, attrs.interval, TimeUnit.SECONDS);
        }
        alertActions.put(alertId, action);
        PbLog.d("PbRingUtils", " create a alert. type:" + alertType + " id:" + alertId);

        return alertId;
    }

    public final int nextAlertId() {
        return idGenerator.incrementAndGet();
    }

    /**
     * Runs on the scheduler thread and uses the shared vibrator and player; each run vibrates once
     * and plays the sound once without looping.
     */
    private void onAlertInterval(AlertAttrs attrs, int alertType, int alerId, Context context) {
        if (attrs.vibOn) {
            vibrator.vibrate(vibratePattern(), -1);
            PbLog.d("PbRingUtils", " interval vib .... type:" + alertType + " id:" + alerId + " interval:" + attrs.interval);
        }

        if (attrs.ringOn) {
            playRing(context, attrs.ringName, false);
            PbLog.d("PbRingUtils", " interval ring .... type:" + alertType + " id:" + alerId + " title:"+attrs.ringName + " interval:" + attrs.interval);
        }
    }

    /**
     * Maps a display file name to its asset file name by exact match on iphoneFileName; the first
     * matching entry wins and null means no entry. fileName must be non-null whenever the
     * catalogue has entries.
     */
    public final String findEnglishFileName(Context context,String fileName) {
        if (localRingList == null) {
            localRingList = getLocalRingList(context);
        }

        if (localRingList == null) {
            return null;
        }

        if (localRingList.getArr() == null || localRingList.getArr().size() == 0) {
            return null;
        }

        for (PackagePbSound.Arr arr : localRingList.getArr()) {
            if (arr.getIphoneFileName() != null && fileName.equals(arr.getIphoneFileName())) {
                return arr.getIphoneFileEName();
            }
        }

        return null;
    }

    /**
     * Sound and vibration are stopped before the lookup, even for an unknown id; since player and
     * vibrator are shared, cancelling any alert silences all of them.
     */
    public void cancelAlert(int alertId) {
        stopRingPlay();
        cancelVibrate();

        AlertAction action = alertActions.get(alertId);
        if (action == null) {
            return;
        }

        alertActions.remove(alertId);
        PbLog.d("PbRingUtils", " remove a alert. id:" + alertId);

        if (!action.attrs.ringMode) {
            // cancel(false) lets a repeat already running finish, and remove drops the task from
            // the scheduler queue so it is not kept there until its next run.
            action.future.cancel(false);
            scheduler.remove((Runnable) action.future);
        }
    }

    /**
     * A new array on every call, so callers cannot alter the pattern used by others.
     */
    public final long[] vibratePattern() {
        return new long[]{0, 200, 500};
    }

    public static final String getRingDir()
    {
        return "rings/";
    }

    /**
     * Resolves the display name through the catalogue and returns without sound when no asset name
     * is found. Otherwise it opens rings/<asset name>, stops and resets the shared player, plays
     * on the music stream and loops only when repeat is true. An IOException is printed and
     * nothing plays.
     */
    public final void playAssetRing(Context context, String fileName, boolean repeat)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int tempVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);

        String fileEngish = findEnglishFileName(context, fileName);
        if (TextUtils.isEmpty(fileEngish)) {
            return;
        }
        String filePath = getRingDir() + fileEngish;
        AssetFileDescriptor fileDescriptor;
        try {
            fileDescriptor = context.getAssets().openFd(filePath);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to the idle state, so setDataSource is accepted whatever it
            // was doing before.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mediaPlayer.setLooping(repeat);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Names containing LOCAL_SUFFIX go to the assets with the suffix stripped; any other name is
     * looked up as a system ringtone title.
     */
    public final void playRing(Context context, String fileName, boolean repeat) {
        if (!isRingFromLocal(fileName)) {
            playRingtoneByTitle(context, fileName, repeat);
        } else {
            playAssetRing(context, getShowName(fileName), repeat);
        }
    }

    /**
     * Ring switch, ring name and vibration switch have their own key for each alert type, while
     * ring mode and interval are shared by all types. Defaults are off, "", off, ring mode true
     * and PbAppConstants.DEFAULT_ALERT_INTERVAL.
     */
    public AlertAttrs getAlertAttrs(int alertValue) {
        AlertAttrs attrs = new AlertAttrs();
        attrs.ringOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", getPrefRingSettingOn(alertValue), false);
        attrs.ringName = PbPreferenceEngine.getInstance().getString("MySettingConfig", getPrefRingSettingType(alertValue), "");
        attrs.vibOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", getPrefVibSettingOn(alertValue), false);
        attrs.ringMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_ring_mode", true);
        attrs.interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);

        return attrs;
    }

    /**
     * Inverse of getShowName: a local title gets LOCAL_SUFFIX appended so isRingFromLocal and
     * playRing will route it to the assets.
     */
    public String getSavedRingName(boolean isLocal, String ringTitle) {
        if (isLocal) {
            return ringTitle + LOCAL_SUFFIX;
        } else {
            return ringTitle;
        }
    }

    public String getShowName(String ringName) {
        return isRingFromLocal(ringName) ? ringName.replace(LOCAL_SUFFIX, "") : ringName;
    }

    /**
     * 播放指定序号的系统铃声
     */
    public final void playRingtoneByIndex(Context context, int position)
    {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try
        {
            // reset alone discards the previous source; unlike playRingtoneByTitle this method
            // does not check isPlaying first.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, getRingToneUri(context, position));

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The sound goes to the alarm stream and never loops here.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
            {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                // start() is reached only after prepare succeeded, so nothing plays when the alarm
                // volume is 0 or an IOException was caught.
                mediaPlayer.start();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Plays the first system ringtone whose title equals title, on the alarm stream, looping only
     * when repeat is true.
     */
    public final void playRingtoneByTitle(Context context, String title, boolean repeat)
    {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        try
        {
            mediaPlayer.reset();

            Uri uri = getRingToneUri(context, title);
            // The return comes after reset, so an unknown title still silences whatever was
            // playing.
            if (uri == null) {
                return;
            }
            mediaPlayer.setDataSource(context, uri);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
            {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(repeat);
                mediaPlayer.prepare();
                // As with playRingtoneByIndex, start() runs only after prepare succeeded.
                mediaPlayer.start();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * ringTitle must be non-null.
     */
    public boolean isRingFromLocal(String ringTitle) {
        return ringTitle.contains(LOCAL_SUFFIX);
    }

    public final void cancelVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * After this the player is null and is recreated when needed; the vibrator stays null until
     * alert fetches it again.
     */
    public void releaseMedia()
    {
        stopRingPlay();
        cancelVibrate();

        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null)
        {
            vibrator = null;
        }
    }

    /**
     * Stops only when playing; a prepared but unstarted player is left as it is.
     */
    public void stopRingPlay()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.stop();
        }
    }

    /**
     * The three getPref* methods must cover the same alert types; a new type needs a case in each,
     * or its settings read from a null key.
     */
    public static String getPrefRingSettingOn(int alertType) {
        switch (alertType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_ring_on";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_ring_on";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_ring_on";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_ring_on";
            case ALERT.NETWORK:
                return "alert_setting_network_ring_on";
            case ALERT.CONDITION:
                return "alert_setting_condition_ring_on";
        }
        return null;
    }

    public static String getPrefRingSettingType(int alertType) {
        switch (alertType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_ring_type";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_ring_type";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_ring_type";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_ring_type";
            case ALERT.NETWORK:
                return "alert_setting_network_ring_type";
            case ALERT.CONDITION:
                return "alert_setting_condition_ring_type";
        }
        return null;
    }

    public static String getPrefVibSettingOn(int alertType) {
        switch (alertType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_vib_open";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_vib_open";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_vib_open";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_vib_open";
            case ALERT.NETWORK:
                return "alert_setting_network_vib_open";
            case ALERT.CONDITION:
                return "alert_setting_condition_vib_open";
        }

        return null;
    }

    /**
     * 根据ringTitle获得相应的ringUri
     */
    public static Uri getRingToneUri(Context context, String ringTitle)
    {
        // Scans every ringtone of ringType, building a Ringtone per row and comparing titles
        // exactly and case-sensitively; the first match wins and null means none matched.
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(ringType);
        int count = manager.getCursor().getCount();

        for (int i = 0; i < count; i++)
        {
            if (manager.getRingtone(i).getTitle(context).equals(ringTitle))
            {
                return manager.getRingtoneUri(i);
            }
        }

        return null;
    }
}

/*
 * Lets the user turn an alert ring on or off and pick it from the device's ringtones or from rings
 * bundled in the app's assets, for the alert kind given in the launching intent. onPreCreated
 * wires the views, then loads both ring lists on a background thread and posts them to the
 * handler, which builds the two adapters, restores the saved choice and closes the progress
 * dialog. A tap on a ring stops any preview, plays the new one, saves it under prefKey, clears the
 * other list's highlight and reports the ring to the server. The on/off flag stored under ringFrom
 * blocks selection while off, and a ring that is off is reported with an empty name.
 */
package com.galrero.pbmobile.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.settings.adapter.PbLocalRingAdapter;
import com.galrero.pbmobile.settings.adapter.PbSysRingAdapter;
import com.galrero.pbmobile.utils.PackagePbSound;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.pbmobile.ytz.PbYTZDataPushManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.IOException;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbAlertRingSelectionActivity extends PbBaseActivity implements ReferenceHandlerInterface {
    public PbCustomToggleButton ringToggle;
    public ImageView backButton;
    public TextView titleView;
    public TextView systemFieldView;
    public RecyclerView systemRingList;
    /**
     * Preference key of the on/off flag for this alert's ring, taken from the intent;
     * isAlertRingEnabled reads it and the toggle writes it.
     */
    public String ringFrom;
    public TextView localFieldView;
    public RecyclerView localRingList;
    public PbSysRingAdapter systemRingAdapter;
    public PbLocalRingAdapter localRingAdapter;
    public RelativeLayout localRingLayout;
    public View localRingLine;
    public Dialog progressDialog;
    /**
     * Preference key under which the chosen ring's stored name is kept, derived from settingType
     * in initView.
     */
    public String prefKey;
    /**
     * Name that reportRingToServer sends: the asset's English file name for a bundled ring, or the
     * ringtone title for a system ring.
     */
    public String selectedRingFile;
    /**
     * Alert kind from the intent; it picks prefKey and the ring type code reported to the server.
     */
    public int settingType;
    /**
     * One player is reused for every preview; it is released and nulled only when the screen is
     * left.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Carries the loaded ring lists from the loader thread back to this activity; it is also
     * installed as the base handler.
     */
    public ReferencePbHandler handler;

    /**
     * The loading dialog is created lazily; closeProgress nulls it, so a load after a close builds
     * a new dialog.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
        }
        progressDialog.show();
    }

    /**
     * Click handler for bundled rings wired by setupLocalRingList. The preference keeps the
     * display name in the form produced by getSavedRingName, while selectedRingFile keeps the
     * asset file name that is played and reported. The system list's highlight is cleared so only
     * one ring shows as chosen.
     */
    private void onLocalRingSelected(PackagePbSound.Arr item, int position) {
        if (!isAlertRingEnabled()) return;
        stopPlayback();
        if (item == null || systemRingAdapter == null) return;
        String ringName = item.getIphoneFileName();
        playAssetRingPreview(this, item.getIphoneFileEName());
        saveSelectedRing(true, ringName, item.getIphoneFileEName());
        systemRingAdapter.setSelectionRingName("");
        reportSelectedRingByType();
    }

    /**
     * Click handler for bundled rings wired by onRingListsLoaded; its steps match
     * onLocalRingSelected.
     */
    private void onSoundArrSelected(PackagePbSound.Arr item, int position) {
        if (!isAlertRingEnabled()) return;
        stopPlayback();
        if (item == null || systemRingAdapter == null) return;
        String ringName = item.getIphoneFileName();
        playAssetRingPreview(this, item.getIphoneFileEName());
        saveSelectedRing(true, ringName, item.getIphoneFileEName());
        systemRingAdapter.setSelectionRingName("");
        reportSelectedRingByType();
    }

    /**
     * The ringtone's title is both the stored name and the reported name, and position indexes the
     * same ringtone list that supplies the preview URI.
     */
    private void onSystemRingSelected(Ringtone ringtone, int position) {
        if (!isAlertRingEnabled()) return;
        stopPlayback();
        if (ringtone == null) return;
        playSystemRingPreview(this, position);
        String ringName = ringtone.getTitle(this);
        saveSelectedRing(false, ringName, ringName);
        if (localRingAdapter != null) {
            localRingAdapter.setSelectionRingName("");
        }
        reportSelectedRingByType();
    }

    /**
     * Runs on the handler thread after the background load. The local section is hidden when there
     * are no local rings, and a null package gives the local adapter no list.
     */
    private void onRingListsLoaded(PackagePbSound localRings, List systemRings) {
        // With nothing bundled, the list, its header and its divider are hidden, but the adapter
        // is still created below.
        if (localRings == null || localRings.getArr() == null || localRings.getArr().size() == 0) {
            localRingList.setVisibility(View.GONE);
            localRingLayout.setVisibility(View.GONE);
            localRingLine.setVisibility(View.GONE);
        }
        if (localRings != null && !TextUtils.isEmpty(localRings.getTitle())) {
            localFieldView.setText(localRings.getTitle());
        }
        localRingAdapter = new PbLocalRingAdapter(this, localRings == null ? null : localRings.getArr());
        localRingAdapter.setItemClickListern(((item, position) -> onSoundArrSelected(item, position)));
        LinearLayoutManager localLayoutManager = new LinearLayoutManager(this);
        localLayoutManager.setOrientation(RecyclerView.VERTICAL);
        localRingList.setLayoutManager(localLayoutManager);
        localRingList.setAdapter(localRingAdapter);
        systemRingAdapter = new PbSysRingAdapter(this, systemRings);
        systemRingAdapter.setItemClickListern((item, position) -> onSystemRingSelected(item, position));
        LinearLayoutManager systemLayoutManager = new LinearLayoutManager(this);
        systemLayoutManager.setOrientation(RecyclerView.VERTICAL);
        systemRingList.setLayoutManager(systemLayoutManager);
        systemRingList.setAdapter(systemRingAdapter);
        // The toggle mirrors the saved flag, and a saved ring is highlighted only while the ring
        // is on.
        boolean enabled = isAlertRingEnabled();
        ringToggle.setChecked(enabled);
        if (enabled) {
            applySavedRingSelection();
        }
        closeProgress();
    }

    /**
     * Runs on the thread started by loadRingListsAsync. Both lists are read off the UI thread and
     * handed to the handler, which builds the views.
     */
    private void loadRingLists() {
        List<Ringtone> systemRings = PbRingUtils.getRingtoneList(this);
        PackagePbSound localRings = PbRingUtils.getLocalRingList(this);
        handler.post(() -> onRingListsLoaded(localRings, systemRings));
    }

    /**
     * The preview player is released before finishing; the calling screen reads the ring state
     * again on any result.
     */
    private void onBackClicked(View view) {
        releasePlayer();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Preview of a system ringtone on the alarm stream. start() runs only after prepare, so nothing
     * plays when alarm volume is 0 or an IOException was caught.
     */
    public final void playSystemRingPreview(Context context, int position) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // Because the player is reused, reset returns it to the idle state that setDataSource
            // requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, PbRingUtils.getRingToneUri(context, position));
            AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, releases and nulls the player, so a later preview creates a fresh one.
     */
    public final void releasePlayer() {
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Maps the stored value to the name shown in the lists; an empty result tells the toggle that
     * no ring has been saved.
     */
    public final String loadSavedRingName() {
        String savedValue = PbPreferenceEngine.getInstance().getString("MySettingConfig", prefKey, "");
        return PbRingUtils.getInstance().getShowName(savedValue);
    }

    /**
     * Reads as off when nothing has been saved under ringFrom.
     */
    public final boolean isAlertRingEnabled() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", ringFrom, false);
    }

    public final void startLoadingRings() {
        loadRingListsAsync();
    }

    /**
     * Builds only the bundled-ring list. It reads that list on the calling thread and sends clicks
     * to onLocalRingSelected.
     */
    public final void setupLocalRingList() {
        PackagePbSound localRings = PbRingUtils.getLocalRingList(this);
        if (localRings == null || localRings.getArr() == null || localRings.getArr().size() == 0) {
            localRingList.setVisibility(View.GONE);
            localRingLayout.setVisibility(View.GONE);
            localRingLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(localRings.getTitle())) {
            localFieldView.setText(localRings.getTitle());
        }
        localRingAdapter = new PbLocalRingAdapter(this, localRings.getArr());
        localRingAdapter.setItemClickListern(((item, position) -> onLocalRingSelected(item, position)));
        LinearLayoutManager localLayoutManager = new LinearLayoutManager(this);
        localLayoutManager.setOrientation(RecyclerView.VERTICAL);
        localRingList.setLayoutManager(localLayoutManager);
        localRingList.setAdapter(localRingAdapter);
    }

    /**
     * The progress dialog is shown before the thread starts; onRingListsLoaded closes it once the
     * handler has run it.
     */
    public final void loadRingListsAsync() {
        showProgress();
        new Thread(() -> loadRingLists()).start();
    }

    public void closeProgress() {
        // A finishing or destroyed screen is skipped. Nulling the field makes showProgress build a
        // new dialog next time.
        if (!this.isDestroyed() && !this.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * isInnerRing is true for bundled rings. getSavedRingName turns the display name into the
     * stored form that applySavedRingSelection later reads back through getShowName and
     * isRingFromLocal.
     */
    public final void saveSelectedRing(boolean isInnerRing, String savedName, String selectedFile) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", prefKey, PbRingUtils.getInstance().getSavedRingName(isInnerRing, savedName));
        selectedRingFile = selectedFile;
    }

    /**
     * Only price warnings (type 5) and condition alerts (type 4) are reported; any other
     * settingType sends nothing.
     */
    public final void reportSelectedRingByType() {
        if (settingType == PbAlertSettingActivity.REQUEST_CODE.PRICE_WARNING) {
            reportRingToServer(selectedRingFile, 5);
        } else if (settingType == PbAlertSettingActivity.REQUEST_CODE.CONDITION) {
            reportRingToServer(selectedRingFile, 4);
        }
    }

    /**
     * With the ring off, the name becomes empty and the server receives an empty ring for that
     * type. The name is cut at its first dot, so "bell.mp3" becomes "bell", while a name without a
     * dot is sent whole.
     */
    public final void reportRingToServer(String ringFile, int ringType) {
        if (!isAlertRingEnabled()) {
            ringFile = "";
        }
        // the server expects the ring name without its file extension
        int index = ringFile.indexOf(".");
        if (index != -1) {
            ringFile = ringFile.substring(0, index);
        }
        PbYTZDataPushManager.getInstance().sendRingTypeToServer(this.mOwner, this.mReceiver, ringType, ringFile);
        PbLog.d("PbRing", " send ring to server:" + ringFile + " type:" + ringType);
    }

    /**
     * The stored value decides which list holds the ring. For a bundled ring, the adapter maps the
     * highlighted display name back to its English file name for reporting; for a system ring, the
     * display name itself is reported. Nothing changes if the matching adapter does not exist yet.
     */
    public final void applySavedRingSelection() {
        String savedRingName = PbPreferenceEngine.getInstance().getString("MySettingConfig", prefKey, "");
        String showName = PbRingUtils.getInstance().getShowName(savedRingName);
        if (PbRingUtils.getInstance().isRingFromLocal(savedRingName)) {
            if (localRingAdapter != null) {
                localRingAdapter.setSelectionRingName(showName);
                selectedRingFile = localRingAdapter.getSelectedENFileName();
            }
        } else if (systemRingAdapter != null) {
            systemRingAdapter.setSelectionRingName(showName);
            selectedRingFile = showName;
        }
    }

    /**
     * Only a playing preview is stopped; the player stays allocated for the next one.
     */
    public final void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Besides finding views, this reads ringFrom, settingType (ENTRUST when absent) and prefKey
     * from the intent. The toggle listener reads these fields only when it fires, after this
     * method has set them.
     */
    public final void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> onBackClicked(view));
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Alert_ring_selection);
        titleView.setVisibility(View.VISIBLE);
        systemFieldView = findViewByIdAutoCast(R.id.alert_ring_system_field);
        localFieldView = findViewByIdAutoCast(R.id.alert_ring_local_field);
        ringToggle = findViewByIdAutoCast(R.id.pb_alert_ring_toggle);
        ringToggle.setOnToggleChanged(new PbCustomToggleButton.OnToggleChangeListener() {
            @Override
            public void onToggle(View rootView, boolean isOpen) {
                // A toggle before onRingListsLoaded has built the adapters is ignored and not
                // saved.
                if (systemRingAdapter == null) {
                    return;
                }
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", ringFrom, isOpen);
                if (systemRingAdapter != null) {
                    systemRingAdapter.setListSelectable(isOpen);
                }
                if (localRingAdapter != null) {
                    localRingAdapter.setListSelectable(isOpen);
                }
                // Switching on restores the saved ring, or else picks and saves the first system
                // ringtone as the default.
                if (isOpen) {
                    if (!TextUtils.isEmpty(loadSavedRingName())) {
                        applySavedRingSelection();
                    } else if (systemRingAdapter != null) {
                        String defaultName = systemRingAdapter.getItem(0).getTitle(PbAlertRingSelectionActivity.this);
                        systemRingAdapter.setSelectionRingName(defaultName);
                        saveSelectedRing(false, defaultName, defaultName);
                    }
                }
                // The ring is reported both on and off, and off sends an empty name.
                reportSelectedRingByType();
            }
        });
        Intent intent = getIntent();
        ringFrom = intent.getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
        settingType = intent.getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, PbAlertSettingActivity.REQUEST_CODE.ENTRUST);
        prefKey = PbRingUtils.getPrefRingSettingType(settingType);
        localRingList = findViewByIdAutoCast(R.id.alert_local_ring_recycleview);
        localRingLayout = findViewByIdAutoCast(R.id.alert_ring_local_rl);
        localRingLine = findViewByIdAutoCast(R.id.alert_local_ring_line);
        systemRingList = findViewByIdAutoCast(R.id.alert_system_ring_recycleview);
    }

    /**
     * Applies theme colour ids to the header, the backgrounds and both field labels, so it needs
     * the views found in initView.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_selection_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_selection_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_alert_vib_setting_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_ll, "c_4_15");
        PbThemeManager.getInstance().setTextColor(systemFieldView, "c_1_7");
        PbThemeManager.getInstance().setTextColor(localFieldView, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_alert_vib_setting_tv, "c_1_6");
    }

    /**
     * Plays a bundled ring from the assets folder under getRingDir on the music stream. The music
     * volume is first set to its current level with no flags. A missing asset raises IOException
     * in openFd, which is caught before the player is created or reset.
     */
    public final void playAssetRingPreview(Context context, String fileName) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(PbRingUtils.getRingDir() + fileName);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onDataAllReturn(int errorType, int errorCode, int requestType, long functionId, int requestId, JSONObject responseJson) {
        PbLog.d("PbRing", " on data all return:" + responseJson);
    }

    @Override
    public void onDataCurStatus(int errorType, int errorCode, int requestType, long functionId, int requestId, JSONObject responseJson) {

    }

    @Override
    public void onDataPush(int errorType, int errorCode, int requestType, long functionId, int requestId, JSONObject responseJson) {

    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int requestId, Bundle params) {
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_selection_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_RING_SELECTION;
        handler = new ReferencePbHandler(this);
        mBaseHandler = handler;
        initView();
        initViewColors();
        startLoadingRings();
    }
}

/*
 * Gates entry behind a drawn gesture: the saved pattern string is read from app preferences,
 * turned into cells, and compared with each completed drawing. A match, the forget link or the
 * other-login link each finish the screen with their own result code and an ISLOCKEd extra of
 * false. A mismatch keeps the screen open in wrong mode so the user can draw again.
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.List;

public class PbLockActivity extends PbBaseActivity implements PbLockPatternView.OnPatternListener {
    public PbLockPatternView patternView;
    public List<PbLockPatternView.Cell> storedPattern;
    public final static String TAG2 = "LockActivity";
    public static final String LOCK_KEY = "lock_key";
    public static final String LOCK = "lock";



    /**
     * Returned through setResult by the three exits below.
     */
    public static final int RESULT_LOCK_RIGHT = 111;//手势RIGHT
    public static final int RESULT_LOCK_OTHER = 113;//手势WRONG用其他方式
    public static final int RESULT_LOCK_FORGET = 114;//手势变用其他方式

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the lock cannot be dismissed without drawing or
        // choosing a link.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPreCreated() {
        String patternString = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance()
                .getAppPreferenceName(), "gesture_lock", null);
        // With no saved pattern, the screen closes before any layout is set and without setResult,
        // so the caller sees the default canceled result.
        if(patternString==null){
            finish();
            return ;
        }
        storedPattern = PbLockPatternView.stringToPattern(patternString);
        setContentView(R.layout.pb_gesture_lock_activity);
        patternView = (PbLockPatternView) findViewById(R.id.lock_pattern);
        TextView headtext = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headtext.setVisibility(View.VISIBLE);
        headtext.setText("手势登录");
        patternView.setOnPatternListener(this);
        TextView forgetTv = (TextView) findViewById(R.id.tv_forget);
        TextView otherTv = (TextView) findViewById(R.id.tv_other);

        forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ISLOCKEd", false);//继续忘记后，说明用正常方式登陆
                setResult(RESULT_LOCK_FORGET, intent);
                finish();
            }
        });
        otherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ISLOCKEd", false);
                setResult(RESULT_LOCK_OTHER, intent);
                finish();
            }
        });
    }

    @Override
    public void onPatternStart() {
        PbLog.d(TAG2, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        PbLog.d(TAG2, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(TAG2, "onPatternCellAdded");
        // the pattern itself is a credential and is not written to the log
        PbLog.e(TAG2, "cells: " + pattern.size());
    }

    @Override
    public void onPatternDetected(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(TAG2, "onPatternDetected");
        // List.equals needs the same size and the same cells in the same order, so a correct shape
        // drawn in another sequence fails.
        if (pattern.equals(storedPattern)) {
            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            setResult(RESULT_LOCK_RIGHT, intent);
            finish();
            finish();

        } else {
            // No result is set on a miss; the user may draw again or use a link.
            patternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            Toast.makeText(PbLockActivity.this, R.string.IDS_Lock_Error, Toast.LENGTH_LONG).show();
        }
    }
}

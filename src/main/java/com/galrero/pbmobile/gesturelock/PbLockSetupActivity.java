/*
 * Walks the user through setting a gesture lock. A first drawing of at least four cells is
 * captured, the pad is cleared for a confirming redraw, and the two drawings are compared. The
 * pattern view reports each finished drawing to onPatternDetected, which moves mStep on and hands
 * control to updateStep, where the pad, the title and the result are changed. Each path here that
 * finishes the activity sets result code RESULT_SETLOCK with a boolean ISLOCKEd extra. Only a
 * matching redraw saves the pattern to preferences and sets that extra true.
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.List;

public class PbLockSetupActivity extends PbBaseActivity implements PbLockPatternView.OnPatternListener, View.OnClickListener {
    public PbLockPatternView mLockPatternView;
    /**
     * Holds the first accepted drawing. Null means the pad is still waiting for it, and
     * onPatternDetected uses this to tell a first drawing from a confirmation.
     */
    public List<PbLockPatternView.Cell> mChosenPattern;
    public TextView mTitleText,mAvoidView;
    public ImageView mBackImage;
    public TextView mMiddleNameText;
    /**
     * Current stage, one of the STEP_ constants. updateStep acts on it and may move it on.
     */
    public int mStep;
    /**
     * Set only when the second drawing equals the first. STEP_FINISH reads it to choose between
     * saving and failing.
     */
    public boolean mPatternMatched=false;  //是否是合法的手势密码
    /**
     * Result code for every setResult call in this activity, whatever the outcome. Callers tell
     * success apart by the ISLOCKEd extra.
     */
    public static final int RESULT_SETLOCK = 101;
    //步骤
    public static final int STEP_RESET = 0x1;           // 重置
    public static final int STEP_FIRST_DRAWN = 0x2;     // 第一次绘制手势
    public static final int STEP_CONFIRM = 0x3;         // 确认手势
    public static final int  STEP_FINISH = 0x4;         // 结束

    public static final String TAG3 = "LockSetupActivity";


    @Override
    public void onPreCreated() {
        setContentView(R.layout.pb_gesture_lock_setup_activity);
        mLockPatternView = this.findViewById(R.id.lock_pattern);
        mLockPatternView.setOnPatternListener(this);

        mTitleText = this.findViewById(R.id.tv_lock_title); //标题
        mTitleText.setText(getResources().getString(R.string.IDS_SheZhiShouShi));

        mAvoidView = this.findViewById(R.id.tv_avoid);  //暂时不设置
        mAvoidView.setOnClickListener(this);

        mMiddleNameText = this.findViewById(R.id.tv_public_head_middle_name);
        mMiddleNameText.setVisibility(View.VISIBLE);
        mMiddleNameText.setText(R.string.IDS_ShouShiMiMa);

        // Starting from STEP_RESET clears any earlier pattern and match flag before the pad
        // accepts input.
        mStep = STEP_RESET;

        updateStep();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        // Skipping sets ISLOCKEd false, so the caller knows no lock was stored.
        if(id == R.id.tv_avoid){    //暂时不设置
            intent = new Intent();
            intent.putExtra("ISLOCKEd",false);
            setResult(RESULT_SETLOCK,intent);
            finish();
        }else if(id==R.id.img_public_head_left_back){
            intent = new Intent();
            intent.putExtra("ISLOCKEd",false);
            setResult(RESULT_SETLOCK,intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and ignored, so leaving early has to go through the
        // click handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
        PbLog.d(TAG3,"onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        PbLog.d(TAG3,"onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(TAG3,"onPatternCellAdded");

    }

    @Override
    public void onPatternDetected(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(TAG3,"onPatternDetected");
        // Drawings of fewer than four cells are rejected without changing the step, so the user
        // redraws at the same stage. For example, a three-cell first drawing leaves mChosenPattern
        // null.
        if(pattern.size() < 4) {
            Toast.makeText(this, R.string.IDS_Lock_Recording_Incorrect_Too_Short, Toast.LENGTH_LONG).show();
            mLockPatternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            return;
        }

        if(mChosenPattern == null) {
            // Copied into a new list so later changes to the passed list cannot alter the stored
            // first drawing.
            mChosenPattern = new ArrayList<PbLockPatternView.Cell>(pattern);
            PbLog.d(TAG3,"choosePattern size = "+ mChosenPattern.size());
            mStep = STEP_FIRST_DRAWN;
            updateStep();
            return;
        } else {
            PbLog.d(TAG3,"choosePattern size = "+ mChosenPattern.size());
            PbLog.d(TAG3,"pattern size = "+ pattern.size());
            // List equality needs the same size and equal cells in the same order, so the same
            // cells drawn in a different order do not match.
            if(mChosenPattern.equals(pattern)) {//第二次输入手势与第一次相同(合法)
                PbLog.d(TAG3,"pattern matched");
                mPatternMatched =true;
            }else {
                Toast.makeText(this, R.string.IDS_Lock_Error, Toast.LENGTH_LONG).show();
                mPatternMatched =false;
            }
            // Both match and mismatch go to STEP_FINISH, so a wrong confirmation ends the activity
            // instead of asking again.
            mStep =STEP_FINISH;
            updateStep();
        }

    }

    /**
     * Applies the effects of mStep. FIRST_DRAWN sets mStep to CONFIRM and calls itself once, so
     * FIRST_DRAWN never remains as the stored step.
     */
    public final void updateStep() {
        switch (mStep) {
            case STEP_RESET:
                mChosenPattern = null;
                mPatternMatched =false;
                mLockPatternView.clearPattern();
                mLockPatternView.enableInput();
                break;
            case STEP_FIRST_DRAWN:
                mLockPatternView.disableInput();
                mStep = STEP_CONFIRM;
                updateStep();
                break;
            case STEP_CONFIRM:
                // Confirm stage: the title switches to the confirm prompt and the pad is cleared,
                // so the second drawing starts empty.
                mTitleText.setText(getResources().getString(R.string.IDS_QueRenShouShi));
                mLockPatternView.clearPattern();
                mLockPatternView.enableInput();
                break;
            case STEP_FINISH:
                Intent intent = new Intent();
                if(mPatternMatched) {//合法的手势密码
                    mLockPatternView.disableInput();
                    // Stored under the key gesture_lock in the app's preference file, as the
                    // string that patternToString builds from the first drawing.
                    PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "gesture_lock",PbLockPatternView.patternToString(mChosenPattern));
                    intent.putExtra("ISLOCKEd",true);
                    setResult(RESULT_SETLOCK,intent);
                    finish();
                }else{
                    mLockPatternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
                    mLockPatternView.enableInput();
                    intent.putExtra("ISLOCKEd",false);
                    setResult(RESULT_SETLOCK,intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }



}

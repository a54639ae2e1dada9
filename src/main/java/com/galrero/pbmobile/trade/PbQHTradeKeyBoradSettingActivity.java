/*
 * Lets the user edit and store two sets of four quick-order presets for a trade screen, fixed
 * counts and asset fractions, plus a flag that picks between the two modes. On creation the
 * contract type comes from the "HyType" intent extra, the layout is bound, and the stored values
 * are loaded into the edit fields. The type picks which preference keys the counts use. A toggle
 * tap saves the mode flag at once, while the field values are written back only when the header
 * back button or the device back key is pressed. Every read and write goes to the one preference
 * store named by the global data singleton.
 */
package com.galrero.pbmobile.trade;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * Acts as its own click listener for the header back button; the two mode toggles use the separate
 * toggleClickListener field instead.
 */
public class PbQHTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {

    public ImageView backButton;
    /**
     * At any time exactly one of the two toggles shows the selected drawable, and which one
     * follows the stored mode flag.
     */
    public ImageView countToggle;
    public ImageView assetsToggle;

    /**
     * The count fields are read and written through keys chosen by hyType and have no input
     * watcher attached.
     */
    public EditText countFirstEdit;
    public EditText countSecondEdit;
    public EditText countThirdEdit;
    public EditText countFourthEdit;

    /**
     * The fraction fields share one watcher, inputWatch, and are read from fixed keys; they are
     * saved only when hyType is "8".
     */
    public EditText assetsFirstEdit;
    public EditText assetsSecondEdit;
    public EditText assetsThirdEdit;
    public EditText assetsFourthEdit;

    /**
     * Contract type code that picks the count key suffix: "8" has no suffix, "6" uses _qq, "7"
     * _gjs, "10" _xh and "9" _wp. With any other value the count saves write nothing and the loads
     * return their starting defaults.
     */
    public String hyType;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // Must be set before initData, because every count loader branches on it.
        hyType = this.getIntent().getStringExtra("HyType");
        // A missing extra falls back to "8", which is also the only type whose fractions get
        // saved.
        if (hyType == null) {
            hyType = "8";
        }
        // The layout has to be inflated before initView, or its findViewById lookups find nothing
        // to bind. initView must in turn run before initData, which writes into the bound fields.
        setContentView(R.layout.pb_qh_order_fixed_count_setting_activity);
        initView();
        initData();
    }

    public final void initData() {
        // Each loader returns the stored count for the current hyType, or its starting value (5,
        // 10, 15, 20) when nothing is stored. So a first visit for type "8" shows 5, 10, 15 and
        // 20.
        String count1 = PbSTD.IntToString(loadCountFirst());
        String count2 = PbSTD.IntToString(loadCountSecond());
        String count3 = PbSTD.IntToString(loadCountThird());
        String count4 = PbSTD.IntToString(loadCountFourth());

        countFirstEdit.setText(count1);
        countSecondEdit.setText(count2);
        countThirdEdit.setText(count3);
        countFourthEdit.setText(count4);

        // Puts the cursor after the last digit so that typing appends; for example, text "15"
        // gives selection 2.
        countFirstEdit.setSelection(count1.length());
        countSecondEdit.setSelection(count2.length());
        countThirdEdit.setSelection(count3.length());
        countFourthEdit.setSelection(count4.length());

        // The fractions use fixed keys whatever hyType is, with fallbacks 10, 8, 5 and 3.
        int assetsFraction1 = getAssetsFraction("assets_fraction1", 10);
        int assetsFraction2 = getAssetsFraction("assets_fraction2", 8);
        int assetsFraction3 = getAssetsFraction("assets_fraction3", 5);
        int assetsFraction4 = getAssetsFraction("assets_fraction4", 3);

        assetsFirstEdit.setText(String.valueOf(assetsFraction1));
        assetsSecondEdit.setText(String.valueOf(assetsFraction2));
        assetsThirdEdit.setText(String.valueOf(assetsFraction3));
        assetsFourthEdit.setText(String.valueOf(assetsFraction4));

        assetsFirstEdit.setSelection(String.valueOf(assetsFraction1).length());
        assetsSecondEdit.setSelection(String.valueOf(assetsFraction2).length());
        assetsThirdEdit.setSelection(String.valueOf(assetsFraction3).length());
        assetsFourthEdit.setSelection(String.valueOf(assetsFraction4).length());
    }
    public final void initView() {
        // The header must be set up before the fields are bound, though the two steps share no
        // views.
        initHeaderAndToggles();
        bindEditTexts();
    }

    /**
     * Shows the back arrow and the title and wires both toggles. Their look comes from the stored
     * flag: true marks the count toggle as selected and false marks the assets toggle.
     */
    public final void initHeaderAndToggles() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView headMiddle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headMiddle.setVisibility(View.VISIBLE);
        headMiddle.setText(getResources().getString(R.string.IDS_SheZhi));

        countToggle = findViewByIdAutoCast(R.id.iv_count_toggle);
        assetsToggle = findViewByIdAutoCast(R.id.iv_assets_toggle);
        countToggle.setOnClickListener(toggleClickListener);
        assetsToggle.setOnClickListener(toggleClickListener);

        // The flag reads true when it was never written, so on a first visit the count toggle
        // shows as selected.
        if (loadAssetsSelected()) {
            countToggle.setImageResource(R.drawable.pb_toggle_selected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_unselected);
        } else {
            countToggle.setImageResource(R.drawable.pb_toggle_unselected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_selected);
        }
    }

    /**
     * Binds the eight fields and attaches the shared watcher to the four fraction fields only.
     * Focus goes to the first field of the mode the stored flag selects, following the same rule
     * the toggles use.
     */
    public final void bindEditTexts() {
        countFirstEdit = findViewById(R.id.et_count_first);
        countSecondEdit = findViewById(R.id.et_count_second);
        countThirdEdit = findViewById(R.id.et_count_third);
        countFourthEdit = findViewById(R.id.et_count_fourth);

        assetsFirstEdit = findViewByIdAutoCast(R.id.et_assets_first);
        assetsSecondEdit = findViewByIdAutoCast(R.id.et_assets_second);
        assetsThirdEdit = findViewByIdAutoCast(R.id.et_assets_third);
        assetsFourthEdit = findViewByIdAutoCast(R.id.et_assets_fourth);

        assetsFirstEdit.addTextChangedListener(inputWatch);
        assetsSecondEdit.addTextChangedListener(inputWatch);
        assetsThirdEdit.addTextChangedListener(inputWatch);
        assetsFourthEdit.addTextChangedListener(inputWatch);

        if (loadAssetsSelected()) {
            countFirstEdit.requestFocus();
        } else {
            assetsFirstEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is registered with this listener. Settings are saved before
        // finish so that the edits outlive the screen.
        if (v.getId() == backButton.getId()) {
            saveAllSettings();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves on the device back key, then lets the base class handle the key as usual; every
        // other key passes straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAllSettings();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the four counts and then the fractions. The mode flag is not part of this step,
     * because each toggle tap already saves it.
     */
    public final void saveAllSettings() {
        saveCountFirst();
        saveCountSecond();
        saveCountThird();
        saveCountFourth();
        saveAssetsFractions();
    }

    public final void saveCountFirst() {
        // A parsed value of zero or less is replaced by the default 5; for example, "0" or "-3"
        // stores 5, while "12" stores 12.
        int value = PbSTD.StringToInt(countFirstEdit.getText().toString());
        if (value <= 0) {
            value = 5;
        }
        // Picks the key for the contract type; a type outside these five writes nothing.
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1", value);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_qq", value);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_gjs", value);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_xh", value);
        } else if (hyType.equalsIgnoreCase("9")) {

            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_wp", value);
        }
    }

    public final void saveCountSecond() {
        // Uses the same pattern as saveCountFirst, with default 10 and key set_count2 plus the
        // type suffix.
        int value = PbSTD.StringToInt(countSecondEdit.getText().toString());
        if (value <= 0) {
            value = 10;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2", value);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_qq", value);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_gjs", value);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_xh", value);
        } else if (hyType.equalsIgnoreCase("9")) {

            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_wp", value);
        }
    }

    public final void saveCountThird() {
        // Same pattern, with default 15 and key set_count3 plus the type suffix.
        int value = PbSTD.StringToInt(countThirdEdit.getText().toString());
        if (value <= 0) {
            value = 15;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3", value);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_qq", value);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_gjs", value);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_xh", value);
        } else if (hyType.equalsIgnoreCase("9")) {

            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_wp", value);
        }
    }

    public final void saveCountFourth() {
        // Same pattern, with default 20 and key set_count4 plus the type suffix.
        int value = PbSTD.StringToInt(countFourthEdit.getText().toString());
        if (value <= 0) {
            value = 20;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4", value);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_qq", value);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_gjs", value);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_xh", value);
        } else if (hyType.equalsIgnoreCase("9")) {

            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_wp", value);
        }
    }

    public final void saveAssetsFractions() {
        // Fraction values are stored only for type "8". For any other type, edits to these fields
        // are not written, although they are loaded from the same fixed keys.
        if (hyType.equalsIgnoreCase("8")) {
            saveFraction(assetsFirstEdit, 10, "assets_fraction1");
            saveFraction(assetsSecondEdit, 8, "assets_fraction2");
            saveFraction(assetsThirdEdit, 5, "assets_fraction3");
            saveFraction(assetsFourthEdit, 3, "assets_fraction4");
        }
    }

    /**
     * Parses the field text and stores it under key; a parsed value of zero or less falls back to
     * defaultValue. For example, "0" in the second field saves 8, and "7" saves 7.
     */
    public final void saveFraction(EditText editText, int defaultValue, String key) {
        int value = PbSTD.StringToInt(editText.getText().toString());
        if (value <= 0) {
            value = defaultValue;
        }
        PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), key, value);
    }

    /**
     * Called at once on each toggle tap, separately from saveAllSettings.
     */
    public final void saveAssetsSelected(boolean selected) {
        PbPreferenceEngine.getInstance().saveBoolean(
                PbGlobalData.getInstance().getAppPreferenceName(),
                "order_count_assets_qh", selected);
    }

    public final boolean loadAssetsSelected() {
        // True is the fallback when the key was never stored.
        boolean value = PbPreferenceEngine.getInstance().getBoolean(
                PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh",
                true);
        return value;
    }

    public final int loadCountFirst() {
        // Starts from 5 and replaces it with the value stored under the key for hyType. Only one
        // of the branches can match, because hyType equals at most one of the codes.
        int value = 5;
        if (hyType.equalsIgnoreCase("8")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1", value);
        } else if (hyType.equalsIgnoreCase("6")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_qq", value);
        }
        if (hyType.equalsIgnoreCase("7")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_gjs", value);
        }
        if (hyType.equalsIgnoreCase("10")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_xh", value);
        }
        if (hyType.equalsIgnoreCase("9")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_wp", value);
        }
        return value;
    }

    public final int loadCountSecond() {
        // Same lookup as loadCountFirst, with starting value 10 and the set_count2 family of keys.
        int value = 10;
        if (hyType.equalsIgnoreCase("8")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2", value);
        } else if (hyType.equalsIgnoreCase("6")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_qq", value);
        }
        if (hyType.equalsIgnoreCase("7")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_gjs", value);
        }
        if (hyType.equalsIgnoreCase("10")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_xh", value);
        }
        if (hyType.equalsIgnoreCase("9")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_wp", 5);
        }
        return value;
    }

    public final int loadCountThird() {
        // Same lookup, with starting value 15 and the set_count3 family of keys.
        int value = 15;
        if (hyType.equalsIgnoreCase("8")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3", value);
        } else if (hyType.equalsIgnoreCase("6")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_qq", value);
        }
        if (hyType.equalsIgnoreCase("7")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_gjs", value);
        }
        if (hyType.equalsIgnoreCase("10")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_xh", value);
        }
        if (hyType.equalsIgnoreCase("9")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_wp", 5);
        }
        return value;
    }

    public final int loadCountFourth() {
        // Same lookup, with starting value 20 and the set_count4 family of keys.
        int value = 20;
        if (hyType.equalsIgnoreCase("8")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4", value);
        } else if (hyType.equalsIgnoreCase("6")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_qq", value);
        }
        if (hyType.equalsIgnoreCase("7")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_gjs", value);
        }
        if (hyType.equalsIgnoreCase("10")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_xh", value);
        }
        if (hyType.equalsIgnoreCase("9")) {
            value = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_wp", 5);
        }
        return value;
    }

    /**
     * Static because it touches no view or instance state; the key and fallback go straight to the
     * preference engine.
     */
    public static int getAssetsFraction(String key, int defaultValue) {
        return PbPreferenceEngine.getInstance().getInt(
                PbGlobalData.getInstance().getAppPreferenceName(), key, defaultValue);
    }

    /**
     * Used by inputWatch to warn about out-of-range input.
     */
    public final void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Works as a two-way choice: tapping either toggle redraws both and saves the flag at once.
     * The count toggle stores true and the assets toggle stores false.
     */
    public View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_count_toggle) {
                countToggle.setImageResource(R.drawable.pb_toggle_selected);
                assetsToggle.setImageResource(R.drawable.pb_toggle_unselected);
                saveAssetsSelected(true);
            } else if (v.getId() == R.id.iv_assets_toggle) {
                countToggle.setImageResource(R.drawable.pb_toggle_unselected);
                assetsToggle.setImageResource(R.drawable.pb_toggle_selected);
                saveAssetsSelected(false);
            }
        }
    };

    /**
     * One instance is shared by all four fraction fields, so its srt value is shared across them
     * as well.
     */
    public TextWatcher inputWatch = new TextWatcher() {

        public String srt = "";

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            String text = s.toString();
            // Records the text from before the change in srt only when it has exactly two
            // characters that parse to 10 or more; for example, "25" is kept.
            if (text.length() == 2) {
                int number = Integer.parseInt(text);
                if (number >= 10) {
                    srt = text;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable life) {
            // Empty text shows no warning.
            if (!TextUtils.isEmpty(life.toString())) {
                int i = Integer.parseInt(life.toString());
                // Warns when the value is 1 or less or above 9999, so the accepted range is 2 to
                // 9999. The text stays as typed, and saveFraction later stores it unless it is
                // zero or less; for example, "1" warns but is still saved as 1.
                if (i <= 1 || i > 9999) {
                    showToast("请输入范围在2-9999之间的整数");
                }
            }
        }
    };
}

/*
 * Keeps the app's colour themes and applies them to views. A JSON config file supplies the theme
 * list, a config version and a default theme id, while shared preferences keep the chosen theme id
 * and the config version last seen. init must run first: it stores the Context, loads the file,
 * reconciles the saved choice with the file, and then mirrors the result into PbLocalDataAccess.
 * Every colour, drawable and selector helper then reads the resolved currentTheme. changeTheme
 * repeats that save, resolve and persist order and ends with an in-process broadcast.
 */
package com.galrero.uimanager.data.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.tools.PbColorConstants;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * One shared instance holds all theme state, so every caller sees the same current theme.
 */
public class PbThemeManager {
	public static final String TAG = "PbThemeManager";
    /*SharedPreferences存储文件名*/
	public static final String PREFS_NAME = "MyTheme";
	/*SharedPreferences中存储的key*/
	/*字符串类型存储当前版本*/
	public static final String KEY_CURRENT_VERSION = "currentVersion";
	/*字符串类型存储当前主题ID*/
	public static final String KEY_CURRENT_THEME_ID = "currentThemeId";
	/*主题配置文件中的key*/
	public static final String KEY_VERSION = "Version";
	/**
	 * The config file's top-level keys are Version, DefaultThemeId and PbTheme; each entry in the
	 * PbTheme array uses the four keys below.
	 */
	public static final String KEY_DEFAULT_THEME_ID = "DefaultThemeId";
	public static final String KEY_THEME_LIST = "PbTheme";
	public static final String KEY_THEME_ID = "themeId";
	public static final String KEY_THEME_NAME = "themeName";
	public static final String KEY_THEME_COLOR = "themeColor";
	public static final String KEY_KLINE_HOLLOW = "klineHollow";

	/**
	 * getThemePostfix appends one of these to a drawable name, so in the black theme "icon"
	 * becomes "icon_black", and in any other theme the name stays unchanged.
	 */
	public static final String WHITE_THEME_RESOURCE_POSTFIX = ""; //白色主题资源后缀
	public static final String BLACK_THEME_RESOURCE_POSTFIX = "_black"; //黑色主题资源后缀

	public static PbThemeManager instance;
	
	/**
	 * Synchronized so two threads that call it before the first creation both get the same
	 * instance.
	 */
	public static synchronized PbThemeManager getInstance() {
		if (null == instance) {
			instance = new PbThemeManager();
		}
		return instance;
	}

	/**
	 * Taken from the config file by loadLocalConfig; empty until a file with these keys has been
	 * read.
	 */
	public String version = "";
	public String defaultThemeId = "";
	/**
	 * These three hold the same parsed themes, kept in file order. A duplicate themeId adds two
	 * entries to the lists, but the map keeps only the later one.
	 */
	public ArrayList<String> themeIds = new ArrayList<String>();
	public HashMap<String, PbTheme> themeMap = new HashMap<String, PbTheme>();
	public ArrayList<PbTheme> themeList = new ArrayList<PbTheme>();
	
	/**
	 * Mirror the two preference values. A newer config version in the file than in currentVersion
	 * means the theme choice must be checked again.
	 */
	public String currentVersion = "";
	public String currentThemeId = "";
	
	/**
	 * Starts as an empty PbTheme, so colour lookups work before init, and only refreshCurrentTheme
	 * or setCurrentThemeForBoCai replace it.
	 */
	public PbTheme currentTheme = new PbTheme();
	/**
	 * Set only by init. The resource helpers and the broadcast call methods on it directly, so
	 * they must not run before init.
	 */
	public Context context;

	/**
	 * The order matters: the config must be loaded before the saved choice is checked against its
	 * ids, and persisting comes last so it records the resolved theme.
	 */
	public void init(Context ctx) {
		context = ctx;
        loadLocalConfig();
		checkDefaultThemeChanged();
		persistThemeToLocalData();
	}
	
	public String getCurrentThemeId() {
		// An empty id is reported as "Theme_White", so fitSystemBarBackColor treats a
		// not-yet-initialised manager as the white theme.
		return TextUtils.isEmpty(currentThemeId) ? "Theme_White" : currentThemeId;
	}
	
	public ArrayList<PbTheme> getThemeList() {
		if (null == themeList) {
			return new ArrayList<PbTheme>();
		}
		return themeList;
	}
	
	/**
	 * An id that the loaded config does not list is logged and ignored, and saved state stays
	 * unchanged. Otherwise the id is saved, resolved to a PbTheme and persisted, and the broadcast
	 * is sent last so receivers read the new colours.
	 */
	public void changeTheme(String newThemeId) {
		if (!isThemeAvailable(newThemeId)) {
			PbLog.e(TAG, "newThemeId=" + newThemeId +  ", not exist.");
			return;
		}

		currentThemeId = newThemeId;
		updatePreferences();
		refreshCurrentTheme();
		persistThemeToLocalData();

		sendThemeChangedBroadcast();
	}
	
	/**
	 * Rereads the config file and runs a full init only when its Version, converted by
	 * PbSTD.StringToDouble, is greater than the version loaded last. If both convert equal,
	 * nothing is reloaded even when the theme entries differ.
	 */
	public void checkUpgrade() {
		if (null == context) {
			return;
		}
        String jsonFilePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbThemeConfig.json");

		String jsonData = new PbFileService(context).readFileWithPath(jsonFilePath);
		if (TextUtils.isEmpty(jsonData)) {
			return;
		}

		JSONObject jsonObj = (JSONObject) JSONValue.parse(jsonData);
		if (null == jsonObj) {
			return;
		}

		String newVersion = jsonObj.getAsString(KEY_VERSION);
		boolean newVersionHigher = PbSTD.StringToDouble(newVersion) > PbSTD.StringToDouble(version);
		if (newVersionHigher) {
			init(context);
		}
	}

	/**
	 * hasSavedState tells a first run from a later one. A first run takes the file's default
	 * theme, and a later one keeps the user's saved choice unless the config version moved.
	 */
	public final void checkDefaultThemeChanged() {
		if (!hasSavedState()) {
			resetTheme();
		} else {
			checkVersionDiff();
		}
	}

	/**
	 * When the file's version is newer than the saved one, a saved theme id that the new file no
	 * longer lists falls back to defaultThemeId, and the new version is saved. With equal versions
	 * the preferences are only read, not rewritten. Both paths then resolve currentTheme.
	 */
	public final void checkVersionDiff() {
		loadPreferences();
		if (isVersionNewer()) {
			if (!isThemeAvailable(currentThemeId)) {
				currentThemeId = defaultThemeId;
			}
			currentVersion = version;
			updatePreferences();
		}
		refreshCurrentTheme();
	}

	public final boolean isThemeAvailable(String themeId) {
		// A null or empty id is never available, even if the list somehow held an empty string.
		if (null != themeIds && !TextUtils.isEmpty(themeId)) {
			return themeIds.contains(themeId);
		}
		return false;
	}

	/**
	 * If defaultThemeId is empty or not in themeMap, refreshCurrentTheme finds nothing, so
	 * currentTheme keeps its previous object while the preferences record the default id.
	 */
	public final void resetTheme() {
		currentVersion = version;
		currentThemeId = defaultThemeId;
		updatePreferences();
		refreshCurrentTheme();
	}

    /**
     * Does nothing when there is no context or the file is empty or unparsable, and then the
     * previous values stay in place. Entries without a themeId are skipped. Parsed themes are
     * put into themeIds, themeMap and themeList, replacing their previous contents.
     */
    public final void loadLocalConfig() {
        if (null == context) {
            return;
        }

        String jsonFilePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbThemeConfig.json");
        String jsonData = new PbFileService(context).readFileWithPath(jsonFilePath);
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        JSONObject jsonObj = (JSONObject) JSONValue.parse(jsonData);
        if (null == jsonObj) {
            return;
        }

		String version = jsonObj.getAsString(KEY_VERSION);
		this.version = TextUtils.isEmpty(version) ? "" : version;

		String defaultThemeId = jsonObj.getAsString(KEY_DEFAULT_THEME_ID);
        this.defaultThemeId = TextUtils.isEmpty(defaultThemeId) ? "" : defaultThemeId;

		themeIds.clear();
		themeMap.clear();
		themeList.clear();

		// PbTheme is read as an array of objects, and null array elements are skipped.
		ArrayList jsonArr = (JSONArray) jsonObj.get(KEY_THEME_LIST);
		if (null != jsonArr && !jsonArr.isEmpty()) {
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArr.get(i);
				if (null == jsonObject) {
					continue;
				}
				
				PbTheme theme = new PbTheme();
				
				String themeId = jsonObject.getAsString(KEY_THEME_ID);
				if (TextUtils.isEmpty(themeId)){
					PbLog.e(TAG, "themeId is empty");
					continue;
				}
				theme.themeId = themeId;
				
				String themeName = jsonObject.getAsString(KEY_THEME_NAME);
				if (!TextUtils.isEmpty(themeName)) {
					theme.themeName = themeName;
				}

				String klineHollow = jsonObject.getAsString(KEY_KLINE_HOLLOW);
				// Only the exact string "1" turns on the hollow-candle flag, which isKlineHollow
				// reads from theme.ready; any other value or a missing key leaves ready at its
				// default.
				if ("1".equals(klineHollow)) {
					theme.ready = true;
				}
				
				JSONObject themeColor = (JSONObject)jsonObject.get(KEY_THEME_COLOR);
				if (null != themeColor) {
					// The themeColor object is stored as it is, and PbTheme's getColorById and
					// getColorStringById look colour ids up in it.
					theme.colors = themeColor;
				}
				themeIds.add(theme.themeId);
				themeMap.put(theme.themeId, theme);
				themeList.add(theme);
			}
		}
	}

	public void fitSystemBarBackColor(Activity activity){
		if(null == activity){
			return;
		}

		// setSystemUiVisibility replaces the whole flag set instead of adding to it.
		View decorView = activity.getWindow().getDecorView();
		if("Theme_White".equals(getCurrentThemeId())){
			// The light status bar flag exists from API 23 (M). Below that, a white theme leaves
			// the decor view's flags unchanged.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//白色主题适配状态栏背景颜色
			}

		}else {
			// Setting only LAYOUT_STABLE also clears any light-status-bar flag left by an earlier
			// white theme.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}


	public void fitSystemBarBackColorForMainActivity(Activity activity){
		// Always uses the dark-theme flags, whatever theme is current, and has no null check on
		// the activity.
		View decorView = activity.getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	public boolean isBlackTheme() {
		if (null == currentTheme) {
			return false;
		}
		// Checks the resolved theme object, not currentThemeId, so it follows whatever
		// refreshCurrentTheme or setCurrentThemeForBoCai last resolved.
		return "Theme_Black".equals(currentTheme.themeId);
	}
	public boolean isKlineHollow() {
		if (null == currentTheme) {
			return false;
		}
		return currentTheme.ready;
	}

	public String getThemePostfix() {
		return isBlackTheme() ? BLACK_THEME_RESOURCE_POSTFIX : WHITE_THEME_RESOURCE_POSTFIX;
	}

	/**
	 * Unlike setBackgroundResource, there is no fallback to the plain name: if "name_black" is
	 * missing in the black theme, the result is null. getIdentifier returns 0 when no resource
	 * matches.
	 */
	public Drawable getDrawableByResourceId(String drawableName) {
		String resourceId = drawableName + getThemePostfix();
		Resources resources = context.getResources();
		final int id = resources.getIdentifier(resourceId, "drawable", context.getPackageName());
		if (id != 0) {
			return resources.getDrawable(id, null);
		}
		return null;
	}

	/**
	 * Tries the themed name first, then the plain name, and leaves the view untouched when neither
	 * exists. In the white theme the postfix is empty, so both lookups search for the same name.
	 */
	public void setBackgroundResource(View view, String drawalbleId) {
		String resourceId = drawalbleId + getThemePostfix();
		Resources resources = context.getResources();
		final int id = resources.getIdentifier(resourceId, "drawable", context.getPackageName());
		if (id != 0) {
			view.setBackgroundResource(id);
			return;
		}
		final int id2 = resources.getIdentifier(drawalbleId, "drawable", context.getPackageName());
		if (id2 != 0) {
			view.setBackgroundResource(id2);
			return;
		}
	}

	/**
	 * Same two-step lookup as setBackgroundResource, applied to the ImageView's image instead of
	 * its background.
	 */
	public void setImageResource(ImageView imageView, String drawalbleId) {
		String resourceId = drawalbleId + getThemePostfix();
		Resources resources = context.getResources();
		final int id = resources.getIdentifier(resourceId, "drawable", context.getPackageName());
		if (id != 0) {
			imageView.setImageResource(id);
			return;
		}
		final int id2 = resources.getIdentifier(drawalbleId, "drawable", context.getPackageName());
		if (id2 != 0) {
			imageView.setImageResource(id2);
			return;
		}
	}

	/**
	 * Both themed drawables must exist, or the background is left unchanged. There is no
	 * plain-name fallback here, and the unchecked id goes first to createCheckSelector.
	 */
	public void setBackgroundSelector(View view, String uncheckedDrawableId, String checkedDrawableId) {
		String uncheckResourceId = uncheckedDrawableId + getThemePostfix();
		Resources resources = context.getResources();
		final int id = resources.getIdentifier(uncheckResourceId, "drawable", context.getPackageName());

		String checkedResourceId = checkedDrawableId + getThemePostfix();
		final int id2 = resources.getIdentifier(checkedResourceId, "drawable", context.getPackageName());

		if (id != 0 && id2 != 0) {
			view.setBackground(createCheckSelector(context,id, id2));
		}
	}

	/**
	 * The colour comes from the current theme, so a view coloured this way does not change by
	 * itself on a theme switch; it must be coloured again, for example after the change broadcast.
	 */
	public void setBackgroundColor(View view, String colorId) {
		if (view == null) {
			return;
		}
		int color = getColorById(colorId);
		view.setBackgroundColor(color);
	}


	/**
	 * These overloads look the view up by Android id and quietly do nothing when the activity,
	 * root or view is missing.
	 */
	public void setBackgroundColorByResIdWithPbColorId(Activity activity, int viewId, String colorId) {
		if (activity == null) {
			return;
		}
		View view = activity.findViewById(viewId);
		if (view == null) {
			return;
		}
		setBackgroundColor(view, colorId);
	}

	public void setBackgroundColorByResIdWithPbColorId(View rootView, int viewId, String colorId) {
		if (rootView == null) {
			return;
		}
		View view = rootView.findViewById(viewId);
		if (view == null) {
			return;
		}
		setBackgroundColor(view, colorId);
	}

	public void setTextColor(TextView textView, String colorId) {
		if (textView == null) {
			return;
		}
		int color = getColorById(colorId);
		textView.setTextColor(color);
	}

	public void setTextColorByResIdWithPbColorId(Activity activity, int viewId, String colorId) {
		if (activity == null) {
			return;
		}
		// The cast assumes the id refers to a TextView or a subclass; any other view type throws
		// ClassCastException.
		TextView textView = (TextView) activity.findViewById(viewId);
		if (textView == null) {
			return;
		}
		setTextColor(textView, colorId);
	}

	public void setTextColorByResIdWithPbColorId(View rootView, int viewId, String colorId) {
		if (rootView == null) {
			return;
		}
		TextView textView = (TextView) rootView.findViewById(viewId);
		if (textView == null) {
			return;
		}
		setTextColor(textView, colorId);
	}

	public void setEditTextHintColor(TextView editTextView, String colorId) {
		if (editTextView == null) {
			return;
		}
		int color = getColorById(colorId);
		editTextView.setHintTextColor(color);
	}

	public void setEditTextHintColorByResIdWithPbColorId(Activity activity, int viewId, String colorId) {
		if (activity == null) {
			return;
		}
		TextView editTextView = (TextView) activity.findViewById(viewId);
		if (editTextView == null) {
			return;
		}
		setEditTextHintColor(editTextView, colorId);
	}

	public void setEditTextHintColorByResIdWithPbColorId(View rootView, int viewId, String colorId) {
		if (rootView == null) {
			return;
		}
		TextView editTextView = (TextView) rootView.findViewById(viewId);
		if (editTextView == null) {
			return;
		}
		setEditTextHintColor(editTextView, colorId);
	}

	public void setTextViewsColor(String colorId, TextView... textViews) {
		// Resolves the colour once and applies it to every given view.
		int color = getColorById(colorId);
		for (TextView textView : textViews) {
			textView.setTextColor(color);
		}
	}

	/**
	 * With no current theme the fallback is opaque black, matching getColorStringById's "#000000".
	 */
	public int getColorById(String colorId) {
		if (null == currentTheme) {
			return Color.BLACK;
		}

		return currentTheme.getColorById(colorId);
	}

	public String getColorStringById(String colorId) {
		if (null == currentTheme) {
			return "#000000";
		}

		return currentTheme.getColorStringById(colorId);
	}

	public int getDownColor() {
		return getColorById("c_1_3");
	}

	public int getDefaultStatusBarAndNavBarColor() {
		getInstance().getDownColor();
		return getColorById("c_2_1");
	}

	public int getGeneralTextColor() {
		return getColorById("c_1_6");
	}
	
	public int getUpColor() {
		return getColorById("c_1_2");
	}

	public int getUpDownStopTextColor() {
		return getColorById("c_1_5");
	}
	
	public int getNoDataColor() {
		return getColorById("c_1_8");
	}

	public int getEqualColor() {
		return getColorById("c_1_6");
	}

	public int getSelectedTextColor() {
		return getColorById("c_1_1");
	}
	
	public StateListDrawable getHQListItemPressBackgroundSelector() {
		return createStateListDrawable();
	}

    /**
     * A ShapeDrawable that paints a filled shape and an outline, each in its own colour.
     */
    public class PbShapeDrawable extends ShapeDrawable {

        public Paint fillpaint, strokepaint;

        // 外部可设置shape类型 android.graphics.drawable.shapes
        public PbShapeDrawable(Shape s, int strokewidth, int fillColor, int strokeColor) {
            super(s);
            // The fill reuses the drawable's own paint. The stroke paint is copied from it, so it
            // keeps the same flags, then switches to STROKE with its own width and colour.
            fillpaint = this.getPaint();
            fillpaint.setColor(fillColor);
            strokepaint = new Paint(fillpaint);
            strokepaint.setStyle(Paint.Style.STROKE); // 设置空心
            strokepaint.setStrokeWidth(strokewidth); // 边框宽度
            strokepaint.setColor(strokeColor);  // 边框颜色
        }

        @Override
        public void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // The paint passed in is ignored. Fill is drawn before stroke so the border stays on
            // top of the fill.
            shape.draw(canvas, fillpaint);
            shape.draw(canvas, strokepaint);
        }
    }

    /**
     * The eight radii are x/y pairs for the four corners, starting top-left and going clockwise,
     * so every corner is rounded by 15 px. Null inset and inner radii give a solid shape with no
     * hole.
     */
    public ShapeDrawable createBackgroundRoundRectShape(String fillColor, int strokewidth, String strokeColor) {
        // 圆角半径
        float[] outerR = new float[]{15, 15, 15, 15, 15, 15, 15, 15};
        // 边框的与内部形状之间的间距
        RectF inset = new RectF(3, 3, 3, 3);
        // 内部圆角半径
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        return new PbShapeDrawable(roundRectShape, strokewidth, getInstance().getColorById(fillColor), getInstance().getColorById(strokeColor));
    }

    /**
     * Same result as the overload above; only the order of the parameters differs.
     */
    public ShapeDrawable createBackgroundRoundRectShape(String fillColor, String strokeColor, int strokewidth) {
        // 圆角半径
        float[] outerR = new float[]{15, 15, 15, 15, 15, 15, 15, 15};
        // 边框的与内部形状之间的间距
        RectF inset = new RectF(3, 3, 3, 3);
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        return new PbShapeDrawable(roundRectShape, strokewidth, getInstance().getColorById(fillColor), getInstance().getColorById(strokeColor));
    }

    public ShapeDrawable createBackgroundRoundRectShape(String fillColor, String strokeColor) {
       // Calls the (fill, width, stroke) overload with a 3 px border.
       return createBackgroundRoundRectShape(fillColor,3, strokeColor);
    }

    public ShapeDrawable createBackgroundRoundRectShape() {
        return createBackgroundRoundRectShape("c_4_1", "c_4_13");
    }

    public ShapeDrawable createBackgroundRectShape(int strokewidth, String fillColor, String strokeColor) {
        return new PbShapeDrawable(new RectShape(), strokewidth,
                getInstance().getColorById(fillColor),
                getInstance().getColorById(strokeColor));
    }

    public ShapeDrawable createBackgroundRectShape() {
        return new PbShapeDrawable(new RectShape(), 5,
                getInstance().getColorById("c_4_1"),
                getInstance().getColorById("c_4_13"));
    }


    /**
     * ColorStateList uses the first state set that matches, so checked must come before the empty
     * set, which matches every state and acts as the default.
     */
    public ColorStateList createColorStateList(String checkedStateColorID, String unCheckedStateColorID) {
        int[] colors = new int[]{getInstance().getColorById(checkedStateColorID),
                getInstance().getColorById(unCheckedStateColorID)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public ColorStateList createColorStateList() {
        return createColorStateList("c_1_1", "c_1_6");
    }

    /**
     * Despite the parameter name, checkedColor is shown while pressed. The pressed entry must come
     * first because the empty set after it matches everything.
     */
    public StateListDrawable createStateListDrawable(int checkedColor, int uncheckedColor) {
        StateListDrawable btnBackSld = new StateListDrawable();
        ColorDrawable uncheckedCd = new ColorDrawable(uncheckedColor);
        ColorDrawable checkedCd = new ColorDrawable(checkedColor);
        btnBackSld.addState(new int[] { android.R.attr.state_pressed }, checkedCd);
        btnBackSld.addState(new int[] {}, uncheckedCd);
        return btnBackSld;
    }

    public StateListDrawable createStateListDrawable() {
        return createStateListDrawable(getInstance().getColorById("c_4_4"),
                getInstance().getColorById("c_4_1"));
    }

    /**
     * Disabled comes first, so a disabled button never shows the pressed colour. Pressed needs
     * enabled as well, and the empty set catches all remaining states.
     */
    public static StateListDrawable createBtnBackStateList(int pressedColor, int unPressedColor, int disableColor) {
        StateListDrawable btnBackSld = new StateListDrawable();

        ColorDrawable d1 = new ColorDrawable(disableColor);
        ColorDrawable d2 = new ColorDrawable(pressedColor);
        ColorDrawable d3 = new ColorDrawable(unPressedColor);

        btnBackSld.addState(new int[] { -android.R.attr.state_enabled }, d1);
        btnBackSld.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, d2);
        btnBackSld.addState(new int[] {}, d3);
        return btnBackSld;
    }

    /**
     * Keeps the RGB bits of baseColor and replaces the alpha byte. For alpha 0.5 and 0xFFFF0000:
     * (int)127.5 = 127, so alpha is 0x7F000000, RGB is 0x00FF0000, and the result is 0x7FFF0000.
     * Alpha values outside 0..1 are clamped to 0 or 255. Adding works like OR here because the two
     * parts never share a bit.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * An id of -1 puts a null drawable in that state. Any exception, such as an id that is not a
     * resource, returns null instead of a selector, and view.setBackground(null) then clears the
     * background.
     */
    public static StateListDrawable createCheckSelector(Context context,int unCheckedButtonResourcesID, int checkedButtonResourcesID) {
        try {
            StateListDrawable checkSelector = new StateListDrawable();
            Drawable checkedDrawable        = null;
            Drawable unCheckedDrawable      = null;

            if(unCheckedButtonResourcesID == -1)
                unCheckedDrawable = null;
            else
                unCheckedDrawable = context.getResources().getDrawable(unCheckedButtonResourcesID);

            if(checkedButtonResourcesID == -1)
                checkedDrawable = null;
            else
                checkedDrawable = context.getResources().getDrawable(checkedButtonResourcesID);

            // Selected+enabled is matched first. Both the enabled-only and the catch-all entries
            // use the unchecked drawable, so disabled views also show it.
            checkSelector.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, checkedDrawable);
            checkSelector.addState(new int[]{android.R.attr.state_enabled}, unCheckedDrawable);
            checkSelector.addState(new int[]{},unCheckedDrawable);
            return checkSelector;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Same structure as createCheckSelector, but keyed on pressed instead of selected.
     */
    public static StateListDrawable createClickSelector(Context context, int nmDrawableID, int pressedDrawableID) {
        try {
            StateListDrawable clickSelector = new StateListDrawable();
            Drawable nmDrawable = null;
            Drawable pressedDrawable = null;

            if (nmDrawableID == -1)
                nmDrawable = null;
            else
                nmDrawable = context.getResources().getDrawable(nmDrawableID);

            if (pressedDrawableID == -1)
                pressedDrawable = null;
            else
                pressedDrawable = context.getResources().getDrawable(pressedDrawableID);

            clickSelector.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
            clickSelector.addState(new int[]{android.R.attr.state_enabled}, nmDrawable);
            clickSelector.addState(new int[]{},nmDrawable);
            return clickSelector;
        }
        catch (Exception e){
            return null;
        }
    }

	public final boolean hasSavedState() {
		// Checks only whether the version key exists, so an empty saved version still counts as
		// saved state.
		return PbPreferenceEngine.getInstance().containsKey(PREFS_NAME, KEY_CURRENT_VERSION);
	}

	public final void loadPreferences() {
		currentVersion = PbPreferenceEngine.getInstance().getString(PREFS_NAME, KEY_CURRENT_VERSION, "");
		currentThemeId = PbPreferenceEngine.getInstance().getString(PREFS_NAME, KEY_CURRENT_THEME_ID, "");
	}

	public final boolean isVersionNewer() {
        // Both sides go through PbSTD.StringToDouble, so the versions are compared as numbers, not
        // as text. Equal values give false.
        return PbSTD.StringToDouble(version) > PbSTD.StringToDouble(currentVersion);
	}

	/**
	 * Always writes both keys together, so hasSavedState is true after the first save.
	 */
	public final void updatePreferences() {
		PbPreferenceEngine.getInstance().saveString(PREFS_NAME, KEY_CURRENT_VERSION, currentVersion);
		PbPreferenceEngine.getInstance().saveString(PREFS_NAME, KEY_CURRENT_THEME_ID, currentThemeId);
	}

    /**
	 * 根据当前的currentThemeId，重新load内存中的theme
	 */
	public final void refreshCurrentTheme() {
		// An unknown or null id leaves the previous currentTheme in place rather than clearing it.
		if (null != currentThemeId && null != themeMap && themeMap.containsKey(currentThemeId)) {
			currentTheme = themeMap.get(currentThemeId);
		}
	}

    /**
	 * 发送自定义广播，通知主题已经更新
	 */
	public final void sendThemeChangedBroadcast() {
		// Sent through LocalBroadcastManager, so only receivers in this process that registered
		// for this exact action string hear it.
		Intent intent = new Intent();
		intent.setAction("com.galrero.pbmobile.action" + ".CHANGE_THEME");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Mirrors the current id and the navbar colors into PbLocalDataAccess. This must run after
	 * currentTheme is resolved, or it records the previous theme's colors.
	 * It also sets PbColorConstants' 3V selected row ground to the theme's c_6_5.
	 */
	public final void persistThemeToLocalData() {
		PbLocalDataAccess.getInstance().put("PbKey_Current_ThemeID", currentThemeId);
		PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_BackColor", getColorStringById("c_2_1"));
		PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_TitleColor", getColorStringById("c_1_4"));
		PbColorConstants.THREEV_COLOR_SELECT = getColorById("c_6_5");
	}

	/**
	 * Switches the in-memory theme to "Theme_Black" without saving preferences or sending the
	 * broadcast, so a later init or checkVersionDiff restores the saved choice. If the map has no
	 * such theme, currentTheme becomes null, and colour lookups then return black.
	 */
	public void setCurrentThemeForBoCai() {
		currentTheme = themeMap.get("Theme_Black");
		currentThemeId = "Theme_Black";
		persistThemeToLocalData();
	}

}

/*
 * Holds one theme's id, its name and a JSON map from colour keys to colour strings. getColorById
 * resolves a key to an ARGB int.
 */
package com.galrero.uimanager.data.theme;

import android.graphics.Color;
import android.text.TextUtils;

import net.minidev.json.JSONObject;

public class PbTheme {
	public String themeId = "";
	public String themeName = "";
	public JSONObject colors = new JSONObject();
	public boolean ready = false;

	public static int parseColor(String colorString) {
		return Color.parseColor(colorString);
	}

	// "#RRGGBB_alpha": the alpha (0..1) is inserted as hex after '#'
	public static int parseColorWithAlpha(String colorString) {
		// For example, "#FF0000_0.5" splits into "#FF0000" and "0.5", and toAlphaHex turns "0.5"
		// into "80". Inserting that after '#' gives "#80FF0000". Any other number of parts, such
		// as from two underscores, gives black.
		String colorArray[] = colorString.split("_");
		if (colorArray == null || 2 != colorArray.length) {
			return Color.BLACK;
		}
		StringBuilder parseString = new StringBuilder(colorArray[0]);
		String alpha = toAlphaHex(colorArray[1]);
		parseString.insert(1, alpha);
		return parseColor(parseString.toString());
	}

	public static String toAlphaHex(String alphaString) {
		String alpha = "";
		// Rounds to the nearest integer: 0.02 × 255 = 5.1 becomes 5, which is padded to "05".
		int alphaInt = Math.round(Float.parseFloat(alphaString) * 255);
		alpha = Integer.toHexString(alphaInt);
		if (alpha.length() < 2) {
			alpha = '0' + alpha;
		}
		return alpha;
	}

	public static boolean hasAlpha(String colorString) {
		boolean hasSigh = false;
		if (TextUtils.isEmpty(colorString)) {
			return hasSigh;
		}
		hasSigh = colorString.contains("_");
		return hasSigh;
	}

	public int getColorById(String colorId) {
		if (TextUtils.isEmpty(colorId)) {
			return Color.BLACK;
		}
		String colorString = getColorStringById(colorId);
		if (hasAlpha(colorString)) {
			return parseColorWithAlpha(colorString);
		}
		return parseColor(colorString);
	}

	public String getColorStringById(String colorId) {
		// An absent key, a null colors map or an empty value all give "#000000", which is opaque
		// black.
		if ((colors != null) && colors.containsKey(colorId)) {
			String color = colors.getAsString(colorId);
			if (!TextUtils.isEmpty(color)) {
				return color;
			}
		}
		return "#000000";
	}
}

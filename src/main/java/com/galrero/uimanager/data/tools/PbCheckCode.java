/*
 * Draws a numeric verification-code image. createBitmap fills a width×height bitmap with the
 * theme's background color, generates a fresh digit string, and draws each digit at a jittered
 * position in black or white depending on whether the theme is black. posX, posY, code and random
 * are instance state shared between calls, and getCode returns the code from the most recent
 * createBitmap. A shared instance is created lazily by getInstance.
 */
package com.galrero.uimanager.data.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Random;

public class PbCheckCode
{


	public int width = DEFAULT_WIDTH;
	public int height = DEFAULT_HEIGHT;
	public int xStep = DEFAULT_X_STEP;
	public int xJitter = DEFAULT_X_JITTER;
	public int yBase = DEFAULT_Y_BASE;
	public int yJitter = DEFAULT_Y_JITTER;
	public int codeLength = CODE_LENGTH;
	public int lineCount = 2;
	public int textSize = DEFAULT_TEXT_SIZE;
	public static final int DEFAULT_MARGIN = 2;
	public static final int DEFAULT_WIDTH = 125;
	public static final int DEFAULT_HEIGHT = 40;
	public static final int DEFAULT_X_STEP = 10;
	public static final int DEFAULT_X_JITTER = 15;
	public static final int DEFAULT_Y_BASE = 15;
	public static final int DEFAULT_Y_JITTER = 20;
	public static final int CODE_LENGTH = 4;
	public static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9' };
	public static final int DEFAULT_TEXT_SIZE = 25;
	public Random random;
	public String code;
	public int posX;
	public int posY;
	public static PbCheckCode instance = null;

	public static PbCheckCode getInstance()
	{
		if (instance == null)
			instance = new PbCheckCode();
		return instance;
	}

	public PbCheckCode()
	{
		this.random = new Random();
	}

	public final String generateCode()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.codeLength; i++)
		{
			// Each of the codeLength characters is picked uniformly from the ten DIGITS.
			char ch = DIGITS[this.random.nextInt(DIGITS.length)];
			sb.append(ch);
		}
		return sb.toString();
	}

	public final void drawNoiseLine(Canvas canvas, Paint paint)
	{
		int color = randomColor();

		int sx = this.random.nextInt(this.width);
		int sy = this.random.nextInt(this.height);
		int ex = this.random.nextInt(this.width);
		int ey = this.random.nextInt(this.height);
		paint.setStrokeWidth(1.0F);
		paint.setColor(color);
		canvas.drawLine(sx, sy, ex, ey, paint);
	}

	public final int randomColor()
	{
		return randomColorScaled(1);
	}

	public Bitmap createBitmap()
	{
		// Resetting posX makes every image start at the left edge, because advancePosition only
		// adds to it.
		this.posX = 0;

		Bitmap bp = Bitmap.createBitmap(this.width, this.height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);

		// The code is stored before drawing, so getCode matches the image just returned.
		this.code = generateCode();

		c.drawColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		Paint paint = new Paint();
		paint.setTextSize(this.textSize);

		for (int i = 0; i < this.code.length(); i++)
		{
			setupPaint(paint);
			advancePosition();
			c.drawText(this.code.charAt(i) + "", this.posX, this.posY, paint);
		}

		c.save();
		c.restore();

		return bp;
	}

	public final int randomColorScaled(int scale)
	{
		// Each channel is drawn from 0–255 and divided by scale, so scale 2 caps channels at 127
		// and scale 0 throws ArithmeticException.
		int r = this.random.nextInt(256) / scale;
		int g = this.random.nextInt(256) / scale;
		int b = this.random.nextInt(256) / scale;
		return Color.rgb(r, g, b);
	}

	public final void advancePosition()
	{
		// With the defaults, each digit lands 10–24 px right of the previous one, and posY falls
		// in 15–34 before being raised to at least 20.
		this.posX += this.xStep + this.random.nextInt(this.xJitter);
		this.posY = (this.yBase + this.random.nextInt(this.yJitter));

		if (this.posY < 20)
			this.posY = 20;
	}

	public final void setupPaint(Paint paint)
	{
		randomColor();
		boolean bruePaint = PbThemeManager.getInstance().isBlackTheme();
		if (bruePaint)
		{
			paint.setColor(Color.rgb(255, 255, 255));
		}
		else
		{
			paint.setColor(Color.rgb(0, 0, 0));
		}

		// Bold is chosen at random for each digit.
		paint.setFakeBoldText(this.random.nextBoolean());
	}

	public String getCode()
	{
		return this.code;
	}
}

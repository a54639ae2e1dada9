/*
 * Draws up to four bitmaps around a radio button's text, in slots 0 left, 1 top, 2 right and 3
 * bottom, on top of the normal RadioButton drawing. Bitmaps and margins come from styled
 * attributes in the constructor, or later from setDrawable. layoutDrawables measures the text,
 * works out the free space on each side and stores positioned copies in drawBeansLaidOut; it runs
 * on size change, text change and setDrawable. onDraw paints only drawBeansLaidOut, so nothing
 * shows until the view has a non-zero width.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public class PbDrawableRadioButton extends RadioButton{
    
    /**
     * Holds one bitmap, its margin in pixels, its slot and the offsets computed by layout. As an
     * inner class it reads the enclosing view's viewWidth and viewHeight.
     */
    public class DrawBean{
        public Bitmap bitmap;
        public int margin;
        public int direction;
        public int offsetX;
        public int offsetY;
        
        public DrawBean(Bitmap bitmap,int margin,int direction) {
            this.bitmap = bitmap;
            this.margin = margin;
            this.direction = direction;
        }
        
        /**
         * Subtracts the bitmap size from the free space on one side of the text, clamps the result
         * at 0 and uses it as the cap on the margin, while the other axis is centred. Example for
         * the top slot: a view 200 wide and a bitmap 40 wide give offsetX (200 - 40) / 2 = 80, and
         * offsetY is the smaller of margin and the capped space.
         */
        public void layout(int margin, int maxHorizontalSpace, int maxVerticalSpace){
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            maxHorizontalSpace -= w;
            maxVerticalSpace -= h;
            if(maxHorizontalSpace<0){
                maxHorizontalSpace = 0;
            }
            if(maxVerticalSpace<0){
                maxVerticalSpace = 0;
            }
            switch(direction){
                case 1:// top
                {
                    int leftOffset = (viewWidth - w) >> 1;
                    int topOffset = margin>maxVerticalSpace?maxVerticalSpace:margin;
                    offsetX = leftOffset;
                    offsetY = topOffset;
                }
                break;
                case 3:// bottom
                {
                    int leftOffset = (viewWidth - w) >> 1;
                    int topOffset = margin>maxVerticalSpace?maxVerticalSpace:margin;
                    offsetX = leftOffset;
                    // Bottom is measured up from the lower edge: height 120, bitmap 30 and a
                    // capped margin of 10 give offsetY 80.
                    offsetY = viewHeight - h - topOffset;
                }
                break;
                case 0:// left
                {
                    int leftOffset = margin>maxHorizontalSpace?maxHorizontalSpace:margin;
                    int topOffset = (viewHeight - h) >> 1;
                    offsetX = leftOffset;
                    offsetY = topOffset;
                }
                break;
                case 2:// right
                {
                    int leftOffset = margin>maxHorizontalSpace?maxHorizontalSpace:margin;
                    int topOffset = (viewHeight - h) >> 1;
                    // Right is measured in from the right edge, the same way bottom is measured
                    // from the lower edge.
                    offsetX = viewWidth - w - leftOffset;
                    offsetY = topOffset;
                }
                break;
            }
        }
    }
    
    public final static int DRAWABLE_COUNT = 5;
    /**
     * drawBeans holds the configured slots, while drawBeansLaidOut holds the copies that onDraw
     * paints. A filled slot stays filled.
     */
    public DrawBean[] drawBeans;
    public DrawBean[] drawBeansLaidOut;

    public TextPaint textPaint;
    public float textWidth;

    public Paint paint;
    public Matrix matrix;
    public Context context;

    public Rect textBounds;

    public int viewWidth;
    public int viewHeight;
    
    public PbDrawableRadioButton(Context context) {
        this(context, null);
    }

    public PbDrawableRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PbDrawableRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.drawBeans = new DrawBean[4];
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbDrawableRadioButton);
        int id;
        int leftMargin;
        int topMargin;
        int rightMargin;
        int bottomMargin;
        // Margins are read as plain integers and used directly as pixel offsets. A slot with no
        // resource id stays null and is skipped.
        id = typedArray.getResourceId(R.styleable.PbDrawableRadioButton_leftDrawable_pobo, 0);
        if (id != 0) {
            leftMargin = typedArray.getInteger(R.styleable.PbDrawableRadioButton_drawableLeftMargin, 0);
            drawBeans[0] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), id), leftMargin, 0);
        }
        id = typedArray.getResourceId(R.styleable.PbDrawableRadioButton_topDrawable_pobo, 0);
        if (id != 0) {
            topMargin = typedArray.getInteger(R.styleable.PbDrawableRadioButton_drawableTopMargin, 0);
            drawBeans[1] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), id), topMargin, 1);
        }
        id = typedArray.getResourceId(R.styleable.PbDrawableRadioButton_rightDrawable_pobo, 0);
        if (id != 0) {
            rightMargin = typedArray.getInteger(R.styleable.PbDrawableRadioButton_drawableRightMargin, 0);
            drawBeans[2] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), id), rightMargin, 2);
        }
        id = typedArray.getResourceId(R.styleable.PbDrawableRadioButton_bottomDrawable_pobo, 0);
        if (id != 0) {
            bottomMargin = typedArray.getInteger(R.styleable.PbDrawableRadioButton_drawableBottomMargin, 0);
            drawBeans[3] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), id), bottomMargin, 3);
        }
        
        typedArray.recycle();
        
        this.paint = new Paint();
        this.matrix = new Matrix();
        this.textBounds = new Rect();
        this.drawBeansLaidOut = new DrawBean[4];
        this.textPaint = new TextPaint();
    }
    
    public void changeDrawableLeft(int id) {
        setDrawable(0, id);
    }
    
    public void changeDrawableTop(int id) {
        setDrawable(1, id);
    }
    
    public void changeDrawableRight(int id) {
        setDrawable(2, id);
    }
    
    public void changeDrawableBottom(int id) {
        setDrawable(3, id);
    }
    
    /**
     * location must be 0 to 3. For a new slot the margin is 0. For an existing slot the bitmap is
     * replaced and the margin kept. The drawables are laid out again straight away.
     */
    public final void setDrawable(int location, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        if (drawBeans[location] == null) {
            drawBeans[location] = new DrawBean(bitmap, 0, location);
        } else {
            drawBeans[location].bitmap = bitmap;
        }
        // If the view has no width yet, layoutDrawables stops early and the new bitmap appears
        // after onSizeChanged.
        layoutDrawables();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw so the bitmaps sit above the text and background. The one matrix
        // is reset with setTranslate for each bitmap.
        for (DrawBean db : drawBeansLaidOut) {
            if (db == null) {
                continue;
            } else {
                this.matrix.setTranslate(db.offsetX, db.offsetY);
                canvas.drawBitmap(db.bitmap, matrix, paint);
            }
        }
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size is stored before layoutDrawables because the layout reads viewWidth and viewHeight.
        this.viewWidth = w;
        this.viewHeight = h;
        layoutDrawables();
    }
    
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        layoutDrawables();
    }
    
    public final void layoutDrawables() {
        // measure text dimension
        String s;
        // Styled or spannable text is measured as its plain characters.
        if (this.getText() != null && textPaint != null && (s = this.getText().toString()) != null) {
            // Text size is copied from the view on each call, so the measurement follows the
            // view's current text size.
            textPaint.setTextSize(getTextSize());
            this.textWidth = textPaint.measureText(s, 0, s.length());
            textPaint.getTextBounds(s, 0, s.length(), textBounds);
        }
        
        // layout drawables around the text
        if (viewWidth == 0) {
            return;
        }
        // Example: width 300, text width 100 and padding 10 give freeWidth 190, so 95 pixels per
        // side. Height 120 with text bounds 30 gives (120 - 30 - 10) / 2 = 40 per side.
        final int textPadding = 10;
        float freeWidth = viewWidth - textWidth - textPadding;
        int horizontalSpace = (int) (freeWidth / 2.0f);
        int verticalSpace = this.viewHeight - this.textBounds.height() - textPadding;
        verticalSpace /= 2;
        
        for (int i = 0; i < drawBeans.length; i++) {
            if (drawBeans[i] != null) {
                // A fresh copy sharing the bitmap is laid out each time, so drawBeans itself only
                // keeps the bitmap and margin.
                drawBeansLaidOut[i] = new DrawBean(drawBeans[i].bitmap, drawBeans[i].margin, i);
                drawBeansLaidOut[i].layout(drawBeansLaidOut[i].margin, horizontalSpace, verticalSpace);
            }
        }
    }
    
    
    
}

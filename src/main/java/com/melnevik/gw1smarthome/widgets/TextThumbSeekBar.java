/*
 * Draws a seek bar that, after its normal drawing, paints the current value as white centred text
 * over the thumb. The value shown is offset by a minimum set through setMin, and the text position
 * follows the thumb across the track.
 */
package com.melnevik.gw1smarthome.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.utils.TsvUtils;

public class TextThumbSeekBar extends  AppCompatSeekBar{

    Context mContext;
    private TextPaint mTextPaint;
    /**
     * Holds 25dp converted to pixels, used to move the text half a thumb inward at each end of the
     * track.
     */
    private int mThumbSize;
    private int mSeekBarMin = 0;

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,android.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mThumbSize = TsvUtils.getPxFromDp(25);
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.txtSize14));
        mTextPaint.setTypeface(Typeface.SANS_SERIF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // min is added to progress. With min -5 and progress 3, the text reads "-2".
        String text = String.valueOf(getProgress() + mSeekBarMin);
        Rect rect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        // Padding minus the thumb offset gives the inset of the track's ends. width is the span
        // the thumb travels.
        int leftPnd = getPaddingLeft() - getThumbOffset();
        int rightPnd = getPaddingRight() - getThumbOffset();
        int width = getWidth() - leftPnd - rightPnd;
        // With width 500, leftPnd 10 and mThumbSize 50, progress 0 gives x = 10 + 25 = 35, and
        // full progress gives 510 - 25 = 485.
        float progress = (float) getProgress() / getMax();
        // Draw the value centered on the thumb
        float x = progress * width + leftPnd + mThumbSize * (0.5f - progress);
        // drawText takes a baseline, so adding half the text height centres the glyphs on the
        // bar's middle.
        float y = (getHeight() / 2f) + (rect.height()/ 2f);
        canvas.drawText(text, x, y, mTextPaint);
    }

    @Override
    public void setMin(int min) {
        mSeekBarMin = min;
    }
}

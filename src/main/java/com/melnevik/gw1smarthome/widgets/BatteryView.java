/*
 * Draws a battery body with a small cap at its right end, then fills the body in proportion to the
 * clamped power level.
 */
package com.melnevik.gw1smarthome.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A battery outline filled to the level set by setPower (0..100); red when low. */
public class BatteryView extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setColor(Color.DKGRAY);
    }

    public void setPower(int power) {
        // Clamps the value, e.g. 150 becomes 100 and -5 becomes 0, then invalidate asks for a
        // redraw.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The cap takes a tenth of the width; e.g. w=100 and h=40 give a body out to x=89 and a
        // cap from x=90 that runs between y≈13.3 and y≈26.7.
        float cap = w / 10;
        canvas.drawRect(1, 1, w - cap - 1, h - 1, outlinePaint);
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, outlinePaint);
        fillPaint.setColor(power <= 20 ? Color.RED : Color.rgb(0x43, 0xA0, 0x47));
        // The fill is inset 3 px inside the outline; with w=100 it can span 84 px, so power 50
        // ends at x=45.
        canvas.drawRect(3, 3, 3 + (w - cap - 6) * power / 100f, h - 3, fillPaint);
    }
}

/*
 * Adds a clear mark as the end compound drawable, shown only while the box has focus and holds
 * text. A text watcher and the focus hook both call updateClearMark, which swaps only the end
 * drawable and keeps the others. A touch that ends over the mark empties the text, and the watcher
 * then hides the mark.
 */
package com.melnevik.gw1smarthome.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An edit box with a clear mark at its end, shown while it has focus and text; a tap on the mark
 * empties it. Every other touch and key is handled as in an EditText.
 */
public class ClearableEditText extends AppCompatEditText {
    private Drawable clearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, because they chain to super rather than to each other.
     */
    private void init() {
        clearDrawable = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The mark is square at 1.2 times the text size, e.g. 40 px text gives 48 px; explicit
        // bounds are needed because setCompoundDrawablesRelative draws with the drawable's own
        // bounds.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearMark();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state, since text set during the super constructor came before the
        // watcher existed.
        updateClearMark();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearMark();
    }

    private void updateClearMark() {
        boolean show = clearDrawable != null && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Only ACTION_UP is checked, and the hit area is the mark's width plus the right padding,
        // measured from the view's right edge; returning true keeps that tap from reaching
        // EditText.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}

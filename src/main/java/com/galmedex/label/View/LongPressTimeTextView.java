package com.galmedex.label.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The +/- button of the attribute panels. A tap runs the operation once; while the button is held
 * the operation runs again and again, a little faster each time, until the finger is lifted.
 * Each onPress call is one step.
 */
@SuppressLint("AppCompatCustomView")
public class LongPressTimeTextView extends TextView {

    /** How long the button must be held before it starts repeating. */
    private static final long START_DELAY = 500;
    private static final long FIRST_INTERVAL = 200;
    private static final long MIN_INTERVAL = 50;

    public interface OnLongPressListener {
        void onPress();
    }

    private OnLongPressListener longPressListener;
    private long interval = FIRST_INTERVAL;
    /** True once the held button has repeated, so lifting the finger does not add a tap. */
    private boolean repeated = false;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            repeated = true;
            if (longPressListener != null) {
                longPressListener.onPress();
            }
            postDelayed(this, interval);
            interval = Math.max(MIN_INTERVAL, interval - 20);
        }
    };

    public LongPressTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongPressOperation(OnLongPressListener listener) {
        this.longPressListener = listener;
        setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                repeated = false;
                interval = FIRST_INTERVAL;
                setPressed(true);
                removeCallbacks(repeatRunnable);
                postDelayed(repeatRunnable, START_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(repeatRunnable);
                setPressed(false);
                if (!repeated) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(repeatRunnable);
                setPressed(false);
                return true;
            default:
                return true;
        }
    }

    /** A tap (or a click from accessibility) is one step. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (longPressListener != null) {
            longPressListener.onPress();
            return true;
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(repeatRunnable);
        super.onDetachedFromWindow();
    }
}

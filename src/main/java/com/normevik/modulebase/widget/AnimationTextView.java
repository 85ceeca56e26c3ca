/*
 * Text view that appends a cycling run of dots to its text while animated. A runnable posted every
 * half second advances the count and rewrites the text. setText keeps the caller's text apart from
 * the dots. Detaching cancels the posting, and attaching resumes it.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that, while started, follows its text with one to three dots that cycle every half
 * second ("Connecting.", "Connecting..", ...). Text set meanwhile keeps the dots going.
 */
public class AnimationTextView extends AppCompatTextView {

    private static final long STEP_MS = 500;
    // Not initialised here: the constructor of TextView already sets it through setText.
    private CharSequence mBaseText;
    /**
     * True only while showDots writes the dotted text, so setText does not take it as the new base
     * text.
     */
    private boolean mSelfSet;
    private boolean mAnim;
    private int mDots;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // Cycles 0→1, 1→2, 2→3, 3→1; the first step after start shows one dot.
            mDots = mDots % 3 + 1;
            showDots();
            postDelayed(this, STEP_MS);
        }
    };

    public AnimationTextView(Context context) {
        super(context);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mSelfSet) {
            mBaseText = text == null ? "" : text;
            // Text given while animating gets the current dots at once.
            if (mAnim) {
                text = dotted();
            }
        }
        super.setText(text, type);
    }

    private CharSequence dotted() {
        StringBuilder builder = new StringBuilder(mBaseText == null ? "" : mBaseText);
        for (int i = 0; i < mDots; i++) {
            builder.append('.');
        }
        return builder.toString();
    }

    private void showDots() {
        mSelfSet = true;
        setText(dotted());
        mSelfSet = false;
    }

    public void startAnim() {
        if (mAnim) {
            return;
        }
        mAnim = true;
        mDots = 0;
        postDelayed(mStep, STEP_MS);
    }

    public void stopAnim() {
        mAnim = false;
        removeCallbacks(mStep);
        mDots = 0;
        // With mDots at 0, the base text is shown again without dots.
        showDots();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnim) {
            // Removing first keeps only one step pending.
            removeCallbacks(mStep);
            postDelayed(mStep, STEP_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }
}

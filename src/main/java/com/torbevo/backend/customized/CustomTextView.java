/*
 * A text view that, when built, applies an asset font and compound drawables from the FontedText
 * XML attributes. It forwards ACTION_DOWN taps on the left or right drawable to a callback set
 * through setDrawableTouchListener. Its attribute handling matches CustomEditText, but it measures
 * the drawable hit zones from padding rather than from drawable bounds.
 */
package com.torbevo.backend.customized;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.annimon.stream.function.Function;
import com.torbevo_latest.R;

public class CustomTextView extends AppCompatTextView implements View.OnTouchListener {

/**
 * Receives 0 for a tap in the left zone and 2 for a tap in the right zone; its Boolean decides
 * whether the touch is consumed.
 */
private Function<Integer, Boolean> drawableClicks;

public CustomTextView(Context context) {
        super(context);
        init(null);
        }

public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        }

public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        }

public void init(AttributeSet attrs) {
        // Null attrs, as passed by the one-argument constructor, skip all styling.
        if (attrs != null) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontedText);
        String fontName = a.getString(R.styleable.FontedText_fontedFontName);
        if (fontName != null) {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
        setTypeface(myTypeface);
        }

        Drawable leftDrawable = null, rightDrawable = null, topDrawable = null, bottomDrawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        leftDrawable = a.getDrawable(R.styleable.FontedText_fontedDrawableLeft);
        rightDrawable = a.getDrawable(R.styleable.FontedText_fontedDrawableRight);
        topDrawable = a.getDrawable(R.styleable.FontedText_fontedDrawableTop);
        bottomDrawable = a.getDrawable(R.styleable.FontedText_fontedDrawableBottom);
        }
        else {
        // -1 is the not-set value; AppCompatResources resolves the ids so vector drawables load on
        // older releases.
        int leftResId = a.getResourceId(R.styleable.FontedText_fontedDrawableLeft, -1);
        int rightResId = a.getResourceId(R.styleable.FontedText_fontedDrawableRight, -1);
        int topResId = a.getResourceId(R.styleable.FontedText_fontedDrawableTop, -1);
        int bottomResId = a.getResourceId(R.styleable.FontedText_fontedDrawableBottom, -1);

        if (leftResId != -1) leftDrawable = AppCompatResources.getDrawable(getContext(), leftResId);
        if (rightResId != -1) rightDrawable = AppCompatResources.getDrawable(getContext(), rightResId);
        if (bottomResId != -1) bottomDrawable = AppCompatResources.getDrawable(getContext(), bottomResId);
        if (topResId != -1) topDrawable = AppCompatResources.getDrawable(getContext(), topResId);
        }
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);

        a.recycle();
        }
        }

public void setDrawableTouchListener(Function<Integer, Boolean> drawableClicks) {
        this.drawableClicks = drawableClicks;
        this.setOnTouchListener(this);
        }

@Override
public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawableClicks != null) {
        // getX is relative to the view, and getTotalPaddingLeft covers padding, drawable and
        // drawable padding. With padding 10, a 24-pixel drawable and drawable padding 8, taps at x
        // ≤ 42 count as left. Without a left drawable the zone is only the padding, and taps there
        // still report 0.
        if (event.getX() <= (getTotalPaddingLeft())) {
        return drawableClicks.apply(0);
        }
        else if (event.getX() >= (getWidth() - getTotalPaddingRight())) {
        return drawableClicks.apply(2);
        }
        }
        // Taps between the two zones, and every action other than ACTION_DOWN, are left to the
        // text view.
        return false;
        }
}

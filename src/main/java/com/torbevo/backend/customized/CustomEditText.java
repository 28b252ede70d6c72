/*
 * An AppCompatEditText that, during construction, applies an asset font and compound drawables
 * named in the FontedText XML attributes. It reports ACTION_DOWN touches on its left or right
 * drawable to a callback, and it can block the text-selection action menu. Each constructor runs
 * init once. Drawable taps are reported only after setDrawableTouchListener is called, and
 * stopCopyPasteOptions can switch the selection callback at any time.
 */
package com.torbevo.backend.customized;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

import com.annimon.stream.function.Function;
import com.torbevo_latest.R;

public class CustomEditText extends AppCompatEditText implements View.OnTouchListener {

    /**
     * Receives 0 for the left drawable or 2 for the right, matching the indices of
     * getCompoundDrawables; its return value becomes the result of onTouch.
     */
    private Function<Integer, Boolean> drawableClicks;
    /**
     * Holds the last value passed to stopCopyPasteOptions.
     */
    private boolean copyPasteOptions = false;

    public CustomEditText(Context context) {
        super(context);
        init(null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // Views built in code pass null and keep the default font and no drawables.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontedText);
            String fontName = a.getString(R.styleable.FontedText_fontedFontName);
            if (fontName != null) {
                // fontName is a path under the assets fonts folder: a value "x.ttf" loads
                // "fonts/x.ttf", and a missing asset makes createFromAsset throw.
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
                // Before Lollipop each resource id is resolved through AppCompatResources so
                // vector drawables can load; -1 marks an absent attribute.
                int leftResId = a.getResourceId(R.styleable.FontedText_fontedDrawableLeft, -1);
                int rightResId = a.getResourceId(R.styleable.FontedText_fontedDrawableRight, -1);
                int topResId = a.getResourceId(R.styleable.FontedText_fontedDrawableTop, -1);
                int bottomResId = a.getResourceId(R.styleable.FontedText_fontedDrawableBottom, -1);

                if (leftResId != -1) leftDrawable = AppCompatResources.getDrawable(getContext(), leftResId);
                if (rightResId != -1) rightDrawable = AppCompatResources.getDrawable(getContext(), rightResId);
                if (bottomResId != -1) bottomDrawable = AppCompatResources.getDrawable(getContext(), bottomResId);
                if (topResId != -1) topDrawable = AppCompatResources.getDrawable(getContext(), topResId);
            }
            // Intrinsic bounds give each drawable its natural size, which onTouch later reads as
            // getBounds().width().
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);

            if(copyPasteOptions)
                setCustomSelectionActionModeCallback(stopCopyPasteOptions);

            // Returns the TypedArray to the pool, so it must not be read after this point.
            a.recycle();
        }
    }

    public void setDrawableTouchListener(Function<Integer, Boolean> drawableClicks) {
        this.drawableClicks = drawableClicks;
        // Registering the view as its own touch listener replaces any listener set earlier.
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawableClicks != null) {
            // The left zone compares the screen-relative raw X with the view's left edge plus the
            // drawable width. The left drawable is checked first, so it wins wherever both zones
            // overlap.
            if (this.getCompoundDrawables()[0] != null && event.getRawX() <= (getLeft()+ this.getCompoundDrawables()[0].getBounds().width())) {
                return drawableClicks.apply(0);
            }
            else if (this.getCompoundDrawables()[2] != null && event.getRawX() >= (getRight()- this.getCompoundDrawables()[2].getBounds().width())) {
                return drawableClicks.apply(2);
            }
        }
        // Returning false lets the EditText still handle the touch, so taps outside the drawables
        // keep moving the cursor.
        return false;
    }

    private final ActionMode.Callback stopCopyPasteOptions = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false cancels the action mode, so no copy, cut or paste menu appears on
            // selection.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    public void stopCopyPasteOptions(boolean allow){
        this.copyPasteOptions = allow;
        // true installs the blocking callback; false clears it and restores the default selection
        // menu.
        setCustomSelectionActionModeCallback(allow ? stopCopyPasteOptions : null);
    }
}

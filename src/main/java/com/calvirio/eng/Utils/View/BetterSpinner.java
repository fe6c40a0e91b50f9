/*
 * Turns an autocomplete text field into a non-editable, tap-to-open drop-down picker. Gaining
 * focus empties the filter, hides the soft keyboard and removes key input. A short tap toggles the
 * list, and the showDropDown and dismissDropDown overrides keep dropDownShowing in step with it.
 * onItemClick records the picked index, and an optional OnDropDownChangeListener is told when the
 * list opens or closes.
 */
package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import com.calvirio.eng.R;

import java.util.Calendar;

public class BetterSpinner extends AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener {

    private long lastTouchTime;
    private boolean dropDownShowing;
    /**
     * Index of the last item the user picked. Only onItemClick assigns it, so it stays -1 until a
     * pick and is not reset when the adapter or text changes.
     */
    private int position = -1;
    private OnDropDownChangeListener dropDownListener;

    public BetterSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        dropDownShowing = false;
        if(dropDownListener != null){
            dropDownListener.onDropDownChanged(dropDownShowing);
        }
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true lets the list open with no typed text, so every adapter item can be shown
        // as in a spinner.
        return true;
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction,
                                  final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Asks the adapter's filter for the empty prefix, so the list is not narrowed by
            // whatever text is already in the field.
            performFiltering("", 0);
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );

            imm.hideSoftInputFromWindow(getWindowToken(), 0);

            // With no key listener the field takes no key input. The list is closed so that
            // gaining focus alone does not open it.
            setKeyListener(null);

            dismissDropDown();

        } else {
            dropDownShowing = false;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int pos,
                            final long id) {
        position = pos;
        dropDownShowing = false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = Calendar.getInstance().getTimeInMillis();

                break;

            case MotionEvent.ACTION_UP:
                // A quick tap toggles the drop-down.
                final long currentTime = Calendar.getInstance().getTimeInMillis();
                // 200 ms separates a tap from a press-and-hold: a down at 1000 ms with an up at
                // 1150 ms toggles, an up at 1250 ms does not. If the field was not focused,
                // requestFocus triggers onFocusChanged, which dismisses the list, so showDropDown
                // has to come after it.
                if ((currentTime - lastTouchTime) < 200) {
                    if (dropDownShowing) {
                        dismissDropDown();
                    } else {
                        requestFocus();
                        showDropDown();
                    }
                    if(dropDownListener != null){
                        dropDownListener.onDropDownChanged(dropDownShowing);
                    }
                }

                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Whatever right drawable a caller passes is replaced by the arrow icon at half opacity
        // (128 of 255). mutate() keeps that alpha off other users of the same drawable resource.
        // If the icon can't be loaded, the caller's right drawable is used.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arw_btm);
        if (drawable != null) {
            drawable.mutate().setAlpha(128);
            right = drawable;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setOnDropDownChangeListener(OnDropDownChangeListener dropDownChangeListener){
        dropDownListener = dropDownChangeListener;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
        dropDownShowing = true;
    }

    public interface OnDropDownChangeListener{
        void onDropDownChanged(boolean show);
    }
}

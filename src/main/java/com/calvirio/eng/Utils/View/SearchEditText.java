package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * One-line search box: reports typed text, the search action of the keyboard (or the enter key)
 * and focus changes to its listener. Programmatic setText can be kept from being reported with
 * setTextWatcher(false).
 */
public class SearchEditText extends AppCompatEditText {

    /**
     * The screens listen under different method names; every event is delivered to each of its
     * names, and a screen overrides the ones it uses.
     */
    public interface OnEditTextValueListener {
        /** Search submitted with the text in the box. */
        default void onSearchSubmit(View view, String text) {
        }

        default void onSearchSubmit(String text) {
        }

        default void onSearch(View view, String text) {
        }

        /** The box gained or lost focus. */
        default void onFocusChanged(View view, boolean hasFocus) {
        }

        default void onSearchFocusChange(View view, boolean hasFocus) {
        }

        default void onSearchFocusChanged(View view, boolean hasFocus) {
        }

        /** The text was changed by typing. */
        default void onTextChanged(View view, String text) {
        }

        default void onValueChanged(String text) {
        }
    }

    private OnEditTextValueListener listener;
    private boolean watching = true;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                submit();
                return true;
            }
            return false;
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watching && listener != null) {
                    String text = s.toString();
                    listener.onTextChanged(SearchEditText.this, text);
                    listener.onValueChanged(text);
                }
            }
        });
    }

    public void setOnEditTextValueListener(OnEditTextValueListener listener) {
        this.listener = listener;
    }

    /** false: text changes (typed or set) are not reported until it is switched on again. */
    public void setTextWatcher(boolean enabled) {
        watching = enabled;
    }

    public void setText(String text) {
        super.setText(text);
        if (text != null) {
            setSelection(text.length());
        }
    }

    /** Reports the current text as a search, as the keyboard's search key does. */
    public void submit() {
        if (listener != null) {
            String text = getText() == null ? "" : getText().toString().trim();
            listener.onSearchSubmit(this, text);
            listener.onSearchSubmit(text);
            listener.onSearch(this, text);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (listener != null) {
            listener.onFocusChanged(this, focused);
            listener.onSearchFocusChange(this, focused);
            listener.onSearchFocusChanged(this, focused);
        }
    }
}

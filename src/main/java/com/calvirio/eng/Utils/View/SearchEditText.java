package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * One-line keyword field of the search screens. It reports each change of the text (while its
 * watcher is on), the keyboard's search or enter action with the text typed, and focus changes.
 */
public class SearchEditText extends AppCompatEditText {

    public interface OnEditTextValueListener {
        /** The text changed by typing (not reported while the watcher is off). */
        default void onValueChanged(String text) {
        }

        /** The keyboard's search (or enter) action, with the text as typed. */
        void onSearchSubmit(android.view.View view, String text);

        void onFocusChanged(android.view.View view, boolean hasFocus);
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
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                if (listener != null) {
                    listener.onSearchSubmit(this, getValue());
                }
                return true;
            }
            return false;
        });

        setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) {
                listener.onFocusChanged(v, hasFocus);
            }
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
                    listener.onValueChanged(s.toString());
                }
            }
        });
    }

    public void setOnEditTextValueListener(OnEditTextValueListener listener) {
        this.listener = listener;
    }

    /** Turns the change reports off (false) around text set by the screen itself, and back on. */
    public void setTextWatcher(boolean on) {
        watching = on;
    }

    /** The text with surrounding blanks removed; "" when empty. */
    public String getValue() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /** Sets the text and puts the cursor at its end. */
    public void setText(String text) {
        super.setText(text);
        if (text != null) {
            setSelection(length());
        }
    }
}

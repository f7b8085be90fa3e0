/*
 * Builds a text field with a placeholder label drawn over it. init() stacks a full-size EditText,
 * an optional left icon, an optional right icon that clears the text, and then the label TextView.
 * TextWatchers and a focus listener keep the label visible only while the field is empty. In the
 * default auto-show mode the right icon appears once text is present. setAutoshowIconRight(false)
 * switches to a watcher that only toggles the label, and shows the icon at once.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.ScreenHelper;

public class AdvancedTextInput extends FrameLayout {
    private EditText editText = null;
    private TextView textView = null;
    private ImageView ivIconLeft = null;
    private ImageView ivIconRight = null;
    private String label = "";
    private int textColor = Color.BLACK;
    private int labelColor = Color.BLACK;
    private Drawable iconLeft = null;
    private Drawable iconRight = null;
    /**
     * Computed when the object is created, so ScreenHelper must be ready before any instance is
     * built; an XML textSize overrides it.
     */
    private int textSize = ScreenHelper.instance().dpiToPx(16);
    /**
     * Default watcher: any change that leaves text in the field shows the cursor, hides the label
     * and reveals the right icon. Clearing the text shows the label again but leaves the icon
     * visible.
     */
    private TextWatcher textWatcherAutoShow = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editText.getText().length() > 0) {
                editText.setCursorVisible(true);
                textView.setVisibility(INVISIBLE);
                if (ivIconRight != null)
                    ivIconRight.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Used when auto-show is off; it only toggles the label, and the right icon keeps its
     * visibility.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editText.getText().length() > 0) {
                textView.setVisibility(INVISIBLE);
            } else {
                textView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Gaining focus shows the cursor. Losing focus sets the label's visibility from the current
     * text length, so an empty field shows the label again.
     */
    private OnFocusChangeListener textFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                editText.setCursorVisible(true);
                editText.requestFocus();
            } else {
                if (editText.getText().length() == 0) {
                    textView.setVisibility(VISIBLE);
                } else {
                    textView.setVisibility(INVISIBLE);
                }
            }
        }
    };

    public AdvancedTextInput(Context context) {
        super(context);
        init();
    }

    public AdvancedTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // textColor comes from the AdvancedTextView styleable, and the other values come from
        // AdvancedTextInput.
        TypedArray taTextView = context.obtainStyledAttributes(attrs, R.styleable.AdvancedTextView);

        textColor = taTextView.getColor(R.styleable.AdvancedTextView_textColor, Color.BLACK);

        taTextView.recycle();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdvancedTextInput);

        // Falls back to the 16 dp default computed above. label stays null when the attribute is
        // absent, and the TextView shows that as empty text.
        textSize = ta.getDimensionPixelSize(R.styleable.AdvancedTextInput_textSize, textSize);
        label = ta.getString(R.styleable.AdvancedTextInput_label);
        labelColor = ta.getColor(R.styleable.AdvancedTextInput_labelColor, Color.BLACK);
        iconLeft = ta.getDrawable(R.styleable.AdvancedTextInput_iconLeft);
        iconRight = ta.getDrawable(R.styleable.AdvancedTextInput_iconRight);

        ta.recycle();

        init();
    }

    public AdvancedTextInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray taTextView = context.obtainStyledAttributes(attrs, R.styleable.AdvancedTextView);

        textColor = taTextView.getColor(R.styleable.AdvancedTextView_textColor, Color.BLACK);

        taTextView.recycle();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdvancedTextInput);

        textSize = ta.getDimensionPixelSize(R.styleable.AdvancedTextInput_textSize, textSize);
        label = ta.getString(R.styleable.AdvancedTextInput_label);
        labelColor = ta.getColor(R.styleable.AdvancedTextInput_labelColor, Color.BLACK);
        iconLeft = ta.getDrawable(R.styleable.AdvancedTextInput_iconLeft);
        iconRight = ta.getDrawable(R.styleable.AdvancedTextInput_iconRight);

        ta.recycle();

        init();
    }

    private void init() {
        int paddingLeft = ScreenHelper.instance().dpiToPx(5);
        int paddingRight = ScreenHelper.instance().dpiToPx(5);

        if (iconLeft != null) {
            ivIconLeft = new ImageView(getContext());
            ivIconLeft.setImageDrawable(iconLeft);
            // Reserves room for the icon. With dpiToPx(3) returning 6, a 24 px icon gives 6 + 24 +
            // 6 = 36 px of left padding for both the field and the label, replacing the 5 dp
            // default.
            paddingLeft = ScreenHelper.instance().dpiToPx(3) + iconLeft.getMinimumWidth() + ScreenHelper.instance().dpiToPx(3);
        }

        if (iconRight != null) {
            ivIconRight = new ImageView(getContext());
            ivIconRight.setImageDrawable(iconRight);
            // Stays hidden until the auto-show watcher or setAutoshowIconRight(false) reveals it.
            ivIconRight.setVisibility(INVISIBLE);
            ivIconRight.setClickable(true);

            paddingRight = ScreenHelper.instance().dpiToPx(3) + iconRight.getMinimumWidth() + ScreenHelper.instance().dpiToPx(3);
            ivIconRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the installed watcher, which brings the label back.
                    editText.setText("");
                }
            });
        }

        editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Shares the container's current background drawable, which for XML-built views comes from
        // its attributes.
        editText.setBackground(getBackground());
        editText.setTextColor(textColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setPadding(paddingLeft, 0, paddingRight, 0);
        // The cursor stays hidden until focus or typing turns it on.
        editText.setCursorVisible(false);
        editText.addTextChangedListener(textWatcherAutoShow);
        editText.setOnFocusChangeListener(textFocusChangeListener);

        textView = new TextView(getContext());
        textView.setEnabled(false);
        textView.setAlpha(0.6f);
        textView.setTextColor(labelColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(label);
        textView.setPadding(paddingLeft, 0, paddingRight, 0);

        LayoutParams lpEditText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpEditText.setMargins(0, 0, 0, 0);
        // Added before the icons and the label so that they are drawn over it.
        addView(editText, lpEditText);

        if (ivIconLeft != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMarginStart(ScreenHelper.instance().dpiToPx(3));
            addView(ivIconLeft, lp);
        }

        if (ivIconRight != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            int padding = ScreenHelper.instance().dpiToPx(3);
            ivIconRight.setPadding(padding, 0, padding, 0);
            addView(ivIconRight, lp);
        }

        LayoutParams lpTextView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpTextView.gravity = Gravity.CENTER_VERTICAL;
        // Added last so the placeholder is drawn above everything else.
        addView(textView, lpTextView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwards to both children so the field and the placeholder change state together.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        textView.setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        editText.setFocusable(focusable);
        textView.setFocusable(focusable);
    }

    /**
     * Returns whether the field actually took focus.
     */
    public boolean focus() {
        return editText.requestFocus();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Reads the label view, so it reflects setLabel rather than the label field set by the
     * constructor.
     */
    public String getLabel() {
        return textView.getText().toString();
    }

    public void setLabel(String label) {
        textView.setText(label);
    }

    /**
     * Replaces the text type with no suggestions that init() set.
     */
    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    /**
     * Applies the alignment to both the label and the field so the placeholder and the typed text
     * line up.
     */
    @Override
    public void setTextAlignment(int textAlignment) {
        textView.setTextAlignment(textAlignment);
        editText.setTextAlignment(textAlignment);
    }

    /**
     * Both built-in watchers are removed first so that only one of them stays attached, whichever
     * mode was active before.
     */
    public void setAutoshowIconRight(boolean enabled) {
        editText.removeTextChangedListener(textWatcher);
        editText.removeTextChangedListener(textWatcherAutoShow);

        if (enabled) {
            editText.addTextChangedListener(textWatcherAutoShow);
        } else {
            editText.addTextChangedListener(textWatcher);
            if (ivIconRight != null)
                ivIconRight.setVisibility(VISIBLE);
        }
    }

    public ImageView getIconRight() {
        return ivIconRight;
    }

    /**
     * Replaces every existing filter on the field with a single length limit.
     */
    public void setMaxLength(int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);
    }
}

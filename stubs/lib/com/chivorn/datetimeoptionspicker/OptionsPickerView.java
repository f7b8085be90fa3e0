/*
 * Stand-in for the datetimeoptionspicker library, which no registry serves: a one-column options
 * picker in a dialog that starts from the selected option and hands the picked position to the
 * listener. Only the members that the app calls are here.
 */
package com.chivorn.datetimeoptionspicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single column of options and reports the picked position as options1, with options2 and
 * options3 always 0; the library's OptionsPickerView can also show two or three columns and report
 * a position for each, which this stub does not offer.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<T> options = new ArrayList<T>();
    private int selected = 0;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        this.options = options;
    }

    public void setSelectOptions(int option) {
        this.selected = option;
    }

    public void show() {
        String[] values = new String[options.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = String.valueOf(options.get(i));

        final NumberPicker picker = new NumberPicker(builder.context);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(values.length - 1, 0));
        if (values.length > 0)
            picker.setDisplayedValues(values);
        picker.setValue(selected);

        PickerDialog.show(builder.context, picker, builder.cancelText, builder.submitText,
                builder.cancelColor, builder.submitColor, builder.titleBgColor, new Runnable() {
                    @Override
                    public void run() {
                        selected = picker.getValue();
                        builder.listener.onOptionsSelect(selected, 0, 0, picker);
                    }
                });
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String cancelText = "Cancel";
        private String submitText = "OK";
        private int cancelColor = Color.WHITE;
        private int submitColor = Color.WHITE;
        private int titleBgColor = Color.DKGRAY;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}

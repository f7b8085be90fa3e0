/*
 * Stand-in for the datetimeoptionspicker library, which no registry serves: a date and time picker
 * in a dialog that starts from the given date, shows the fields its type asks for, and hands the
 * picked date to the listener. Only the members that the app calls are here.
 */
package com.chivorn.datetimeoptionspicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;

    private DateTimePickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * Opens the dialog. Year, month and day show when the type asks for any of them, hour and
     * minute likewise; the fields that don't show keep the starting date's values.
     */
    public void show() {
        final Calendar calendar = (Calendar) builder.date.clone();
        Context context = builder.context;
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);

        final DatePicker datePicker;
        // Any one of year, month, day shows all three here; the library shows only those asked
        // for.
        if (builder.type[0] || builder.type[1] || builder.type[2]) {
            datePicker = new DatePicker(context);
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            pickers.addView(datePicker);
        } else {
            datePicker = null;
        }

        final TimePicker timePicker;
        // type[5] is ignored, so seconds keep the starting value; the library shows a seconds
        // wheel for it.
        if (builder.type[3] || builder.type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            pickers.addView(timePicker);
        } else {
            timePicker = null;
        }

        final View view = pickers;
        PickerDialog.show(context, pickers, builder.cancelText, builder.submitText,
                builder.cancelColor, builder.submitColor, builder.titleBgColor, new Runnable() {
                    @Override
                    public void run() {
                        if (datePicker != null)
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (timePicker != null) {
                            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                            calendar.set(Calendar.MINUTE, timePicker.getMinute());
                        }
                        builder.listener.onTimeSelect(calendar.getTime(), view);
                    }
                });
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date = Calendar.getInstance();
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private String cancelText = "Cancel";
        private String submitText = "OK";
        private int cancelColor = Color.WHITE;
        private int submitColor = Color.WHITE;
        private int titleBgColor = Color.DKGRAY;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The picker starts from this calendar's value when it is shown.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * Year, month, day, hour, minute, second.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        /**
         * The platform pickers carry their own field labels.
         */
        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            // Labels are ignored here; the library shows each beside its wheel.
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

        public DateTimePickerView build() {
            return new DateTimePickerView(this);
        }
    }
}

/*
 * Shows a vertical list of seven day rows counting back from a given date. setDate inflates the
 * rows and selects the first. Each row's click handler moves the selection to that row and reports
 * its date to the adapter. setEnabled switches each row on or off.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.DateHelper;

import java.util.Calendar;
import java.util.Date;

public class TabWeek extends LinearLayout
{
    /**
     * Optional, and read only when a row is clicked, so it may be set after setDate.
     */
    private TabWeekAdapter adapter = null;

    public TabWeek(Context context)
    {
        super(context);
        init();
    }


    public TabWeek(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    public TabWeek(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    public void setAdapter (TabWeekAdapter adapter)
    {
        this.adapter = adapter;
    }


    public void setDate (Date date)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar.add rolls across month and year ends. Starting from the 3rd of a month, the
        // rows show the 3rd, 2nd and 1st, then the last four days of the previous month.
        for (int j = 0; j < 7; j++) {
            View viewDia = inflater.inflate(R.layout.tabweek_item, this, false);
            if (j == 0)
                viewDia.setSelected(true);

            // getTime returns a new Date, so each click handler keeps its own day while the
            // calendar moves on.
            final Date day = calendar.getTime();
            ((TextView) viewDia.findViewById(R.id.tvFecha)).setText(DateHelper.instance().toClasicDateStr(day));

            viewDia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row that is already selected is ignored, so the adapter hears
                    // only changes.
                    if (!v.isSelected()) {
                        unselectAll();
                        v.setSelected(true);

                        if (adapter != null)
                            adapter.onDaySelected(day);
                    }
                }
            });
            addView(viewDia);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
    }


    @Override
    public void setEnabled(boolean enabled)
    {
        enabledAll(enabled);
    }


    private void init()
    {
        setOrientation(LinearLayout.VERTICAL);
    }


    private void unselectAll ()
    {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }


    private void enabledAll (boolean enabled)
    {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

}

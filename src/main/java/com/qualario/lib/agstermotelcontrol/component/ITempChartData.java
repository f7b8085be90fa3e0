/*
 * Chart data contract: a date and its text, the tags present, and for each tag a value with a
 * title plus x and y numbers and their texts.
 */
package com.qualario.lib.agstermotelcontrol.component;

import java.util.Date;

public interface ITempChartData
{
    interface ITempChartValue
    {
        String getTitle();

        String getXText();

        int getXValue();

        double getYValue();

        String getYText();
    }

    Date getDate();

    String getDateText();

    String[] getTags();

    ITempChartValue getValue(String tag);
}

/*
 * Subclasses receive the date of each row that TabWeek newly selects.
 */
package com.qualario.agscontrols.control;

import java.util.Date;

public abstract class TabWeekAdapter
{
    abstract public void onDaySelected(Date date);
}

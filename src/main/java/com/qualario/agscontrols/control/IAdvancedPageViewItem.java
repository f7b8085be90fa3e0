/*
 * Implementers return the View that stands for the item.
 */
package com.qualario.agscontrols.control;

import android.view.View;

public interface IAdvancedPageViewItem {
    public View getRootView();
}

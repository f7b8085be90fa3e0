/*
 * Receives a tapped button together with the code string it reports.
 */
package com.qualario.agscontrols.control;

public interface AdvancedActionListener
{
    abstract public void onButtonClick(AdvancedButton advancedButton, String code);
}

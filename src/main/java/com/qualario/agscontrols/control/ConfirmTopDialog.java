/*
 * Builds a one-button TopDialog: each constructor labels the first button "Aceptar" and hides the
 * second. show(frame, message) sets the message, then passes the frame to the inherited show.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConfirmTopDialog extends TopDialog
{
    public ConfirmTopDialog(Context context)
    {
        super(context);
        init();
    }


    public ConfirmTopDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    public ConfirmTopDialog(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    private void init()
    {
        setButton1Text("Aceptar");
        setButton2Visibility(GONE);
    }

    public void show(FrameLayout frameLayout, String message)
    {
        setMessage(message);
        super.show(frameLayout);
    }
}

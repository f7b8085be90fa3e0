/*
 * Hosts a caller-chosen layout in a full-size overlay that fades in over a FrameLayout. setLayout
 * must run first: it inflates the layout and finds the optional title, content container and two
 * button views. Each later setter does nothing while its view is missing. show(parent) attaches
 * and fades in, hide fades out and detaches, and clicks on the two buttons are forwarded to the
 * listener.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;

public class PopupDialog extends FrameLayout
{
    /**
     * onPopupdDialogAction1 fires on clicks on llButton1, and onPopupdDialogAction2 on clicks on
     * llButton2.
     */
    public interface OnPopupDialogListener
    {
        public void onPopupdDialogAction1();
        public void onPopupdDialogAction2();
    }

    protected FrameLayout parent = null;
    protected TextView tvTitle = null;
    protected LinearLayout llContent = null;
    protected LinearLayout llButton1 = null;
    protected LinearLayout llButton2 = null;
    protected TextView tvButton1 = null;
    protected TextView tvButton2 = null;

    /**
     * Read at click time, so it can be set or replaced before or after setLayout; while it is
     * null, clicks do nothing.
     */
    private OnPopupDialogListener listener = null;


    public PopupDialog(Context context)
    {
        super(context);
        init();
    }


    public PopupDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    public PopupDialog(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public OnPopupDialogListener getListener() {
        return listener;
    }

    public void setListener(OnPopupDialogListener listener) {
        this.listener = listener;
    }


    /**
     * Empty hook for subclasses, called from each constructor. It runs before any subclass
     * constructor body, so subclass fields are not yet initialised there.
     */
    protected void init()
    {

    }


    public void setLayout (int layoutId)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, this, false);
        addView(view);

        // The overlay starts fully transparent so show can fade it in. Being clickable, it takes
        // touches that would otherwise reach the views beneath it.
        setAlpha(0.0f);
        setBackgroundColor(Color.parseColor("#77000000"));
        setClickable(true);
        // The inflated view's XML params are replaced so that it fills the whole overlay.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setClickable(true);
        view.setAlpha(0.95f);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llContent = (LinearLayout) findViewById(R.id.llContainer);

        llButton1 = (LinearLayout) findViewById(R.id.llButton1);
        if (llButton1 != null) {
            llButton1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPopupdDialogAction1();
                }
            });
        }

        llButton2 = (LinearLayout) findViewById(R.id.llButton2);
        if (llButton2 != null) {
            llButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPopupdDialogAction2();
                }
            });
        }

        tvButton1 = (TextView) findViewById(R.id.tvButton1);
        tvButton2 = (TextView) findViewById(R.id.tvButton2);
    }


    public void setTitle (String title)
    {
        if (tvTitle != null)
            tvTitle.setText(title);
    }


    public void setTitle (int res)
    {
        if (tvTitle != null)
            tvTitle.setText(res);
    }


    public void setTitle (int res, int index)
    {
        String[] values = getContext().getResources().getStringArray(res);
        // An index at or past the end of the array leaves the title unchanged.
        if (values != null && index < values.length)
            setTitle(values[index]);
    }


    public void setButton1Text (String text)
    {
        if (tvButton1 != null)
            tvButton1.setText(text);
    }


    public void setButton2Text (String text)
    {
        if (tvButton2 != null)
            tvButton2.setText(text);
    }


    public void setButton1Text (int res)
    {
        if (tvButton1 != null)
            tvButton1.setText(res);
    }


    public void setButton2Text (int res)
    {
        if (tvButton2 != null)
            tvButton2.setText(res);
    }


    public void setContentLayout(int contentLayout)
    {
        // Each call appends another inflated layout to llContainer. This frame is passed only so
        // the inflater can build layout params for it.
        if (llContent != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(contentLayout, this, false);
            llContent.addView(view);
        }
    }


    public void show()
    {
        // Fades from the current alpha to fully opaque over 300 ms, drawing through a hardware
        // layer while the animation runs.
        this.animate()
            .setDuration(300)
            .alpha(1.0f)
            .withLayer()
            .start();
    }

    public void show(FrameLayout parent)
    {
        // A null parent does nothing. The dialog must not already have a parent, because addView
        // rejects a child that has one.
        if (parent != null) {
            parent.addView(this);
            show();
        }
    }


    public void hide()
    {
        // After the 300 ms fade, the dialog removes itself from its parent, so show(parent) can
        // attach it again. The check skips removal if it is already detached.
        this.animate()
                .setDuration(300)
                .alpha(0.0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() != null) {
                            ((ViewGroup) getParent()).removeView(PopupDialog.this);
                        }
                    }
                })
                .withLayer()
                .start();
    }
}

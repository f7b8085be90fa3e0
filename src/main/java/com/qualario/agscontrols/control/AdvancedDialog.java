/*
 * Shows a dialog as a full-size dimmed overlay that fades in and, on hide, fades out and removes
 * itself from its parent. The layout is either the default or one passed to a constructor, and
 * init inflates it together with the backdrop, the OK and Cancel handlers and full-size centered
 * layout params. The parent and activity constructors attach the overlay at once, but it starts
 * fully transparent, so show must be called to make it visible. Both buttons, and a backdrop tap
 * when autoClose is on, call hide first and then the listener.
 */
package com.qualario.agscontrols.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;

public class AdvancedDialog extends FrameLayout {
    /**
     * Field initializers run before the constructor body, so the two-argument constructor can
     * replace this before init inflates it.
     */
    private int layoutId = R.layout.advanceddialog;
    private LinearLayout llHeader = null;
    private LinearLayout llContainer = null;
    private LinearLayout llFooter = null;
    /**
     * When true, a tap on the backdrop hides the dialog and reports cancel; setInfoMessage turns
     * it off.
     */
    private boolean autoClose = true;
    private OnAdvancedDialogListener onAdvancedDialogListener = null;

    public AdvancedDialog(Context context) {
        super(context);
        init(context);
    }

    public AdvancedDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;

        init(context);
    }

    public AdvancedDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvancedDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OnAdvancedDialogListener getOnAdvancedDialogListener() {
        return onAdvancedDialogListener;
    }

    public void setOnAdvancedDialogListener(
            OnAdvancedDialogListener onAdvancedDialogListener) {
        this.onAdvancedDialogListener = onAdvancedDialogListener;
    }

    public AdvancedDialog(Context context, ViewGroup parent) {
        this(context);

        // The overlay joins the parent with the full-size, centered layout params that init
        // already set.
        parent.addView(this);
    }

    public AdvancedDialog(Context context, Activity activity) {
        // android.R.id.content is the activity's content frame, so the overlay covers the whole
        // content area.
        this(context, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    protected void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this, true);

        setAlpha(0.0f);
        // Alpha 0x77 of 0xFF, about 47% black, dims what lies beneath.
        setBackgroundColor(Color.parseColor("#77000000"));
        // Being clickable, the overlay takes touches that would otherwise reach views beneath;
        // taps on non-clickable parts of the inflated content also bubble up to this listener.
        setClickable(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (autoClose) {
                    hide();

                    if (onAdvancedDialogListener != null)
                        onAdvancedDialogListener.onAdvancedDialogCancel();
                }
            }
        });

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        setLayoutParams(layoutParams);

        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        llFooter = (LinearLayout) findViewById(R.id.llFooter);

        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) findViewById(R.id.tvOk);

        // Both views must exist for either to be wired, so a layout with only one of them gets no
        // button handlers.
        if (tvCancel != null && tvOk != null) {
            tvCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // hide only starts the fade; the listener runs at once, while the view is
                    // still attached.
                    hide();

                    if (onAdvancedDialogListener != null)
                        onAdvancedDialogListener.onAdvancedDialogCancel();
                }
            });

            tvOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hide();

                    if (onAdvancedDialogListener != null)
                        onAdvancedDialogListener.onAdvancedDialogOk();
                }
            });
        }
    }

    public AdvancedDialog setMessage(String message) {
        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);

        if (tvMessage != null)
            tvMessage.setText(message);

        return this;
    }

    /**
     * Makes an OK-only notice: backdrop taps no longer close it and the cancel button is gone.
     */
    public AdvancedDialog setInfoMessage(String message) {
        setAutoClose(false);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);

        if (tvCancel != null)
            tvCancel.setVisibility(View.GONE);

        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);

        if (tvMessage != null)
            tvMessage.setText(message);

        return this;
    }

    public void setContent(int resContent) {
        // Shadows the field of the same name and clears any previous content before inflating the
        // new one.
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);

        if (llContainer != null) {
            llContainer.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resContent, llContainer, true);
        }
    }

    public void show() {
        animate().setDuration(300).alpha(1.0f).withLayer().start();
    }

    public void hide() {
        final AdvancedDialog dialog = this;

        // Once removed, the overlay is detached, so showing it again needs re-adding it to a
        // parent.
        animate().setDuration(300).alpha(0.0f)
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        if (getParent() != null) {
                            ((ViewGroup) getParent()).removeView(dialog);
                        }
                    }
                }).withLayer().start();
    }

    /**
     * Replaces any listener set earlier; cancel then does nothing beyond hiding.
     */
    public void show(final Runnable runnableOk) {
        setOnAdvancedDialogListener(new OnAdvancedDialogListener() {

            @Override
            public void onAdvancedDialogOk() {
                if (runnableOk != null)
                    runnableOk.run();
            }

            @Override
            public void onAdvancedDialogCancel() {
            }
        });

        show();
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public AdvancedDialog setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;

        return this;
    }

    public AdvancedDialog setLeftLineColor(int color) {
        View vLeftLine = findViewById(R.id.vLeftLine);

        if (vLeftLine != null) {
            vLeftLine.setBackgroundColor(color);
        }

        return this;
    }

    public AdvancedDialog setLeftLineResource(int id) {
        View vLeftLine = findViewById(R.id.vLeftLine);

        if (vLeftLine != null) {
            vLeftLine.setBackgroundResource(id);
        }

        return this;
    }

    public interface OnAdvancedDialogListener {
        public void onAdvancedDialogOk();

        public void onAdvancedDialogCancel();
    }
}

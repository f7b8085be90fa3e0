/*
 * Shows AdvancedBarDialog views over other content. The container starts GONE, and each show()
 * makes it visible, adds the dialog as a child and, when an action bar is set, pushes the dialog's
 * button group onto that bar. On OK or cancel, the listener installed on the dialog undoes this:
 * it removes the dialog, pops the bar, runs the matching handler, and hides the container later if
 * no dialog remains. setAdvancedActionBar must be called before show() for the buttons to be
 * pushed.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdvancedDialogContainer extends FrameLayout {
    /**
     * Optional; while it is null, dialogs are shown and closed without touching any action bar.
     */
    private AdvancedActionBar advancedActionBar = null;



    public AdvancedDialogContainer(Context context) {
        super(context);
        init();
    }

    public AdvancedDialogContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedDialogContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AdvancedActionBar getAdvancedActionBar() {
        return advancedActionBar;
    }

    public void setAdvancedActionBar(AdvancedActionBar advancedActionBar) {
        this.advancedActionBar = advancedActionBar;
    }

    /**
     * Shows the dialog with no cancel callback, so cancelling only removes it.
     */
    public void show(AdvancedBarDialog dialog, final Runnable completedHandler) {
        show(dialog, completedHandler, null);
    }

    /**
     * A null dialog is ignored and neither handler ever runs. The listener set here replaces any
     * listener the dialog already had, and each show() pairs one push with the pop done when that
     * dialog closes.
     */
    public void show(final AdvancedBarDialog dialog, final Runnable completedHandler, final Runnable canceledHandler) {
        if (dialog != null) {
            setVisibility(VISIBLE);

            addView(dialog);

            if(advancedActionBar!=null) {
                ViewGroup buttons = dialog.getButtons();

                advancedActionBar.push(buttons);
            }

            dialog.setOnAdvancedBarDialogListener(new AdvancedBarDialog.OnAdvancedBarDialogListener() {
                @Override
                public void onAdvancedBarDialogOk() {
                    removeView(dialog);
                    // Hiding waits 500 ms, while the dialog is removed at once and the handler
                    // runs before the container is hidden; a dialog shown meanwhile keeps it shown.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getChildCount() == 0)
                                setVisibility(GONE);
                        }
                    }, 500);
                    if (advancedActionBar != null)
                        advancedActionBar.pop();
                    if (completedHandler != null) {
                        completedHandler.run();
                    }

                }

                @Override
                public void onAdvancedBarDialogCancel() {
                    // Same teardown as the OK path, but it ends with the cancel handler, which may
                    // be null.
                    removeView(dialog);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getChildCount() == 0)
                                setVisibility(GONE);
                        }
                    }, 500);
                    if (advancedActionBar != null)
                        advancedActionBar.pop();
                    if (canceledHandler != null) {
                        canceledHandler.run();
                    }
                }
            });
        }

    }

    /**
     * Init view
     */
    private void init() {
        // Hidden until the first dialog is shown.
        setVisibility(GONE);
    }
}

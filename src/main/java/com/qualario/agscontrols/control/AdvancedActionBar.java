/*
 * A FrameLayout action bar that inflates its own parts, a button row, a sweeping loading line and
 * a notification strip, and sends every other child into the row. Buttons and button groups
 * entering the row, directly or nested in plain layouts, are wired so clicks reach the single
 * AdvancedActionListener with a code string. AdvancedSpace children are replaced by weighted Space
 * views that fill leftover room. push swaps the row's contents for another container's visible
 * children, and pop restores the saved row, one level deep. showLoader drives the line sweep and
 * showNotification fades a colored message in and out.
 */
package com.qualario.agscontrols.control;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.agscontrols.util.ScreenHelper;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AdvancedActionBar extends FrameLayout
{
    /**
     * Picks the notification strip's color; the one-argument showNotification uses Warnning.
     */
    public enum NotificationType
    {
        Information,
        Warnning,
        Success,
        Other
    }

    private final String LOG_TAG = "AdvancedActionBar";
    /**
     * Held for the whole of push and pop so the saved views and the row are not changed by both at
     * once.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private LinearLayout llContainer = null;
    /**
     * Sweeps the loading line image across the screen; its listener fades the line's container in
     * and out.
     */
    private ObjectAnimator linAnimator = null;
    private LinearLayout llNotification = null;
    private TextView tvNotification = null;

    /**
     * Row contents saved by the last push for pop to restore; only one set is kept, so a second
     * push before pop discards the first set.
     */
    private ArrayList<View> backgroundViews = new ArrayList<>();
    /**
     * Read at click time by every wired button and group, so setting it after views are added
     * still takes effect.
     */
    private AdvancedActionListener listener = null;

    public AdvancedActionBar(Context context)
    {
        super(context);
        Log.d(LOG_TAG, "AdvancedActionBar context");
        init(context);
    }

    public AdvancedActionBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Log.d(LOG_TAG, "AdvancedActionBar context attrs");
        init(context);
    }

    public AdvancedActionBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Log.d(LOG_TAG, "AdvancedActionBar context attrs defStyle");
        init(context);
    }

    public AdvancedActionListener getListener()
    {
        return listener;
    }

    public void setListener(AdvancedActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Depth-first search of the row for an AdvancedButton whose tag text equals tag, first match
     * in child order; null if none.
     */
    public AdvancedButton getButton(String tag)
    {
        return _getButton(tag, llContainer);
    }

    public AdvancedButtonGroup getGroup(String tag)
    {
        return _getGroup(tag, llContainer);
    }

    public void showNotification(String notification, NotificationType notificationType)
    {
        tvNotification.setText(notification);
        switch (notificationType)
        {
            case Information:
                llNotification.setBackgroundResource(R.color.advancedactionbar_notification_info);
                break;
            case Success:
                llNotification.setBackgroundResource(R.color.advancedactionbar_notification_succ);
                break;
            case Warnning:
                llNotification.setBackgroundResource(R.color.advancedactionbar_notification_warn);
                break;
            case Other:
                llNotification.setBackgroundResource(R.color.advancedactionbar_notification_othe);
                break;
            default:
                llNotification.setBackgroundResource(R.color.advancedactionbar_notification_warn);
                break;
        }

        // Alpha is reset before the fade is set up, as it starts from the alpha of that moment, so
        // a repeated call fades in from fully transparent.
        llNotification.setAlpha(0f);
        // Fades in over 600 ms, making the strip visible as it starts; at its end a second
        // animation waits 3000 ms, fades out over 600 ms and hides the strip, so a message shows
        // for about 4.2 s in all.
        llNotification.animate().setStartDelay(0).setDuration(600).alpha(1.0f).withStartAction(new Runnable()
        {
            @Override
            public void run()
            {
                llNotification.setVisibility(VISIBLE);
            }
        }).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                llNotification.animate().setStartDelay(3000).setDuration(600).alpha(0f).withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        llNotification.setVisibility(GONE);
                    }
                }).withLayer().start();
            }
        }).withLayer().start();
    }

    public void showNotification(String notification)
    {
        showNotification(notification, NotificationType.Warnning);
    }

    private AdvancedButtonGroup _getGroup(String tag, ViewGroup viewGroup)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            View child = viewGroup.getChildAt(i);
            // A group whose tag does not match is not searched inside; any other ViewGroup is
            // searched recursively and the first match in child order wins.
            if (child instanceof AdvancedButtonGroup)
            {
                AdvancedButtonGroup advancedButtonGroup = (AdvancedButtonGroup) child;
                if (advancedButtonGroup.getTag() != null && advancedButtonGroup.getTag().toString().compareTo(tag) == 0)
                {
                    return advancedButtonGroup;
                }
            }
            else if (child instanceof ViewGroup)
            {
                AdvancedButtonGroup advancedButtonGroup = _getGroup(tag, (ViewGroup) child);
                if (advancedButtonGroup != null)
                {
                    return advancedButtonGroup;
                }
            }
        }
        return null;
    }

    private AdvancedButton _getButton(String tag, ViewGroup viewGroup)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            View child = viewGroup.getChildAt(i);
            // A non-matching AdvancedButton ends that branch; any other ViewGroup is searched
            // recursively.
            if (child instanceof AdvancedButton)
            {
                AdvancedButton advancedButton = (AdvancedButton) child;
                if (advancedButton.getTag() != null && advancedButton.getTag().toString().compareTo(tag) == 0)
                {
                    return advancedButton;
                }
            }
            else if (child instanceof ViewGroup)
            {
                AdvancedButton advancedButton = _getButton(tag, (ViewGroup) child);
                if (advancedButton != null)
                {
                    return advancedButton;
                }
            }
        }
        return null;
    }

    public View getView(String tag)
    {
        return _getView(tag, llContainer);
    }

    private View _getView(String tag, ViewGroup viewGroup)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            View child = viewGroup.getChildAt(i);
            // Only non-ViewGroup views can match, because a ViewGroup's own tag is never compared,
            // so a tagged layout cannot be found here.
            if (child instanceof ViewGroup)
            {
                View view = _getView(tag, (ViewGroup) child);
                if (view != null)
                {
                    return view;
                }
            }
            else if (child.getTag() != null && child.getTag().toString().compareTo(tag) == 0)
            {
                return child;
            }
        }
        return null;
    }

    /**
     * Does nothing when no leaf view carries that tag.
     */
    public void setVisibility(String tag, int visibility)
    {
        View view = getView(tag);
        if (view != null)
        {
            view.setVisibility(visibility);
        }
    }

    /**
     * true restarts the sweep for up to nine 2-second passes (repeat count 8); false sets the
     * repeat count to 0, so the current pass finishes and the end listener fades the line out
     * instead of stopping it mid-pass.
     */
    public void showLoader(boolean status)
    {
        if (status)
        {
            linAnimator.setRepeatCount(8);
            linAnimator.start();
        }
        else
        {
            linAnimator.setRepeatCount(0);
        }
    }

    public void push(ViewGroup buttonsContainer)
    {
        // Example: row [A, B] and buttonsContainer [X visible, Y gone, Z visible]: A and B are
        // saved in order, the row becomes [X, Z], and Y ends up in neither container.
        lock.lock();
        backgroundViews.clear();
        for (int i = 0; i < llContainer.getChildCount(); i++)
        {
            View view = llContainer.getChildAt(i);
            backgroundViews.add(view);
            LogHelper.d("push i = " + i + " view = " + view.getClass().toString());
        }
        llContainer.removeAllViews();

        ArrayList<View> viewsToPush = new ArrayList<>();
        for (int i = 0; i < buttonsContainer.getChildCount(); i++)
        {
            View view = buttonsContainer.getChildAt(i);
            if (view.getVisibility() == VISIBLE)
            {
                LogHelper.d("push add i = " + i + " view = " + view.getClass().toString());
                viewsToPush.add(view);
            }
        }
        // The views must leave their old parent before they can be added to the row.
        buttonsContainer.removeAllViews();

        for (View view : viewsToPush)
        {
            // Goes through the one-argument addView, so an AdvancedSpace reuses the LinearLayout
            // params it had in its old parent and buttons get wired.
            addView(view);
        }
        lock.unlock();
    }

    public void pop()
    {
        lock.lock();
        // With nothing saved, pop just empties the row.
        llContainer.removeAllViews();
        for (View view : backgroundViews)
        {
            // Restored views pass through addView again, which rewires their click listeners.
            addView(view);
        }
        backgroundViews.clear();
        lock.unlock();
    }

    private void init(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attach set to true sends the layout's own parts through addView below,
        // which recognises them by id and keeps them in the frame itself.
        inflater.inflate(R.layout.advancedactionbar, this, true);

        llContainer = (LinearLayout) findViewById(R.id.AdvancedActionBar_llContainer);
        llNotification = (LinearLayout) findViewById(R.id.llNotification);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        llContainer.setBackgroundResource(R.color.advancedactionbar_background);
        llContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        final LinearLayout llLine = (LinearLayout) findViewById(R.id.llLine);
        ImageView ivLine = (ImageView) findViewById(R.id.ivLine);
        // The line image starts shifted 200 dp to the left and ends shifted by the full screen
        // width in pixels, so it enters from the left and leaves on the right.
        linAnimator = ObjectAnimator.ofFloat(ivLine, "translationX",
                ScreenHelper.instance().dpiToPx(-200), ScreenHelper.instance().getWidthPx());
        linAnimator.setDuration(2000);
        // Nine 2-second passes, each restarting from the left; showLoader changes the repeat count
        // later.
        linAnimator.setRepeatCount(8);
        linAnimator.setRepeatMode(ValueAnimator.RESTART);
        linAnimator.setInterpolator(new LinearInterpolator());
        linAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Made visible before fading in over 300 ms.
                llLine.setVisibility(VISIBLE);
                llLine.animate().setDuration(300).alpha(1f).withLayer().start();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // End and cancel both fade the line out over 300 ms and then hide it.
                llLine.animate().setDuration(300).alpha(0f).withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        llLine.setVisibility(GONE);
                    }
                }).withLayer().start();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                llLine.animate().setDuration(300).alpha(0f).withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        llLine.setVisibility(GONE);
                    }
                }).withLayer().start();
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // Handles children added with layout params, such as XML children of this view and the
        // bar's own inflated parts; only those three ids stay in the frame, everything else goes
        // into the row.
        if (child.getId() == R.id.AdvancedActionBar_llContainer || child.getId() == R.id.llLine || child.getId() == R.id.llNotification)
        {
            super.addView(child, index, params);
        }
        else if (child instanceof AdvancedSpace)
        {
            Log.d(LOG_TAG, "AdvancedSpace");
            // The AdvancedSpace itself is never added: a Space with weight 1 and its size params
            // takes its slot at the same index, so it fills the row's leftover room.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params);
            lp.weight = 1;
            llContainer.addView(new Space(llContainer.getContext()), index, lp);
        }
        else
        {
            llContainer.addView(child, index, params);
        }

        Log.d(LOG_TAG, "addView1 " + child.getClass().getName() + " params = " + params.getClass().getName());
        // Runs for every child, the frame's own parts too, whose nested views are scanned for
        // buttons.
        initAdvancedButton(child);
    }

    @Override
    public void addView(View child)
    {
        LogHelper.d("addView view = " + child.getClass().toString());

        if (child instanceof AdvancedSpace)
        {
            LogHelper.d("AdvancedSpace");
            // Requires the child to already hold LinearLayout params, as views moved by push do;
            // those params are changed in place to fill with weight 1 and given to the new Space.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.weight = 1;
            llContainer.addView(new Space(llContainer.getContext()), lp);
        }
        else
        {
            llContainer.addView(child);
        }

        initAdvancedButton(child);
    }

    /**
     * Buttons without a tag get no click listener; a group is not searched inside but gets one
     * listener forwarding its clicks; any other ViewGroup is scanned recursively.
     */
    private void initAdvancedButton(View view)
    {
        if (view != null)
        {
            if (view instanceof AdvancedButton)
            {
                final AdvancedButton advancedButton = (AdvancedButton) view;
                if (advancedButton.getTag() != null)
                {
                    advancedButton.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (listener != null)
                            {
                                // Clickable is off only while the listener call runs on the UI
                                // thread and is turned back on as soon as it returns.
                                advancedButton.setClickable(false);
                                // The button's tag is passed as the code, so it must be a String.
                                listener.onButtonClick(advancedButton, (String) advancedButton.getTag());
                                advancedButton.setClickable(true);
                            }
                        }
                    });
                }
            }
            else if (view instanceof AdvancedButtonGroup)
            {
                AdvancedButtonGroup advancedButtonGroup = (AdvancedButtonGroup) view;
                advancedButtonGroup.setListener(new AdvancedActionListener()
                {
                    @Override
                    public void onButtonClick(AdvancedButton advancedButton, String code)
                    {
                        if (listener != null)
                        {
                            listener.onButtonClick(advancedButton, code);
                        }
                    }
                });
            }
            else if (view instanceof ViewGroup)
            {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                {
                    View subView = viewGroup.getChildAt(i);
                    initAdvancedButton(subView);
                }
            }
        }
    }
}

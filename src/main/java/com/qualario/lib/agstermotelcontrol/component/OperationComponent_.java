/*
 * OperationComponent subclass that inflates component_operation into itself once, binds llRoot,
 * ivImage and tvText, then calls afterViews. The constructors register the instance on its own
 * view-change notifier, and onFinishInflate inflates the layout and fires it. Build this class
 * rather than the parent when the setters will be used, because only here are the view fields
 * filled.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OperationComponent_
    extends OperationComponent
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is added and the views are bound only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OperationComponent_(Context context) {
        super(context);
        init_();
    }

    public OperationComponent_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OperationComponent_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static OperationComponent build(Context context) {
        OperationComponent_ instance = new OperationComponent_(context);
        // Finishes inflation immediately, because a view created in code never gets
        // onFinishInflate from a layout inflater.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.qualario.lib.agstermotelcontrol.R.layout.component_operation, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, after the one-time inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in so the static registration targets it, then puts the
        // previous one back so a view being built around this one is not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static OperationComponent build(Context context, AttributeSet attrs) {
        OperationComponent_ instance = new OperationComponent_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OperationComponent build(Context context, AttributeSet attrs, int defStyle) {
        OperationComponent_ instance = new OperationComponent_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the just-inflated children, and afterViews runs only after all
        // three fields are set.
        llRoot = ((LinearLayout) hasViews.internalFindViewById(com.qualario.lib.agstermotelcontrol.R.id.llRoot));
        ivImage = ((ImageView) hasViews.internalFindViewById(com.qualario.lib.agstermotelcontrol.R.id.ivImage));
        tvText = ((TextView) hasViews.internalFindViewById(com.qualario.lib.agstermotelcontrol.R.id.tvText));
        afterViews();
    }

}

/*
 * FormItem subclass that inflates component_formitem into itself, binds tvTitle and tvValue, then
 * calls afterViews. Each constructor registers the instance with its own view-change notifier.
 * onFinishInflate inflates the layout once and fires that notifier, whose callback looks up the
 * views. The static build methods construct the view and finish inflation at once, for use from
 * code rather than from XML.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormItem_
        extends FormItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls inflate the layout and bind the views only the first
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FormItem_(Context context) {
        super(context);
        init_();
    }

    public FormItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FormItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static FormItem build(Context context) {
        FormItem_ instance = new FormItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.qualario.lib.agstermotelcontrol.R.layout.component_formitem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the registration lands on
        // it, then restores the previous one so an enclosing view's notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static FormItem build(Context context, AttributeSet attrs) {
        FormItem_ instance = new FormItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FormItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        FormItem_ instance = new FormItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs only after the layout is inflated, so afterViews can rely on both fields.
        tvTitle = ((TextView) hasViews.internalFindViewById(com.qualario.lib.agstermotelcontrol.R.id.tvTitle));
        tvValue = ((TextView) hasViews.internalFindViewById(com.qualario.lib.agstermotelcontrol.R.id.tvValue));
        afterViews();
    }

}

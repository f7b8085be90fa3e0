/*
 * Builds an IncidenceHistItemView that fills itself from the incidence_hist_item layout and binds
 * that layout's child views into the parent class's fields. The constructor registers the view as
 * the listener of its own notifier. onFinishInflate inflates the layout once and fires that
 * notifier. onViewChanged then looks up each child by id, assigns it, and calls iniActivity. build
 * runs the whole sequence, so a caller gets a fully wired view without XML inflation.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IncidenceHistItemView_
    extends IncidenceHistItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate runs both from
     * build and from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IncidenceHistItemView_(Context context) {
        super(context);
        init_();
    }

    public static IncidenceHistItemView build(Context context) {
        IncidenceHistItemView_ instance = new IncidenceHistItemView_(context);
        // The view is created in code rather than from XML, so onFinishInflate is called here to
        // inflate the children and bind the fields before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.incidence_hist_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this view's own one so the registration lands there,
        // then restored so the shared notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before iniActivity runs, so that method can use every child
        // view.
        llDate = ((LinearLayout) hasViews.internalFindViewById(R.id.llDate));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        tvType = ((TextView) hasViews.internalFindViewById(R.id.tvType));
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        tvPreviousState = ((TextView) hasViews.internalFindViewById(R.id.tvPreviousState));
        vType = hasViews.internalFindViewById(R.id.vType);
        iniActivity();
    }

}

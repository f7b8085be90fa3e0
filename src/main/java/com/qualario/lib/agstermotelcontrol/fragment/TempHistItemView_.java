/*
 * Item view for one temperature row that builds its own content. build creates it and calls
 * onFinishInflate, which inflates temp_hist_item into the view once. It then notifies
 * onViewChanged, which binds the date and the four value fields and calls iniActivity.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TempHistItemView_
    extends TempHistItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls, whoever makes them, skip the inflation and
     * binding.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TempHistItemView_(Context context) {
        super(context);
        init_();
    }

    public static TempHistItemView build(Context context) {
        TempHistItemView_ instance = new TempHistItemView_(context);
        // A view created with new gets no onFinishInflate from a layout inflater, so build calls
        // it to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.temp_hist_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration happens while this view's notifier is current, so only that notifier will
        // call back; the previous notifier is restored afterwards.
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
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        tvValue1 = ((TextView) hasViews.internalFindViewById(R.id.tvValue1));
        tvValue2 = ((TextView) hasViews.internalFindViewById(R.id.tvValue2));
        tvValue3 = ((TextView) hasViews.internalFindViewById(R.id.tvValue3));
        tvValue4 = ((TextView) hasViews.internalFindViewById(R.id.tvValue4));
        iniActivity();
    }

}

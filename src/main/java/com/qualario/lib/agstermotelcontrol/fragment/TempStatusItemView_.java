/*
 * Concrete view behind TempStatusItemView: build creates it in code, inflates the tempstatus_item
 * layout into itself once, then looks up each child by id and assigns the parent's view fields
 * before running the font setup. Rows should be created through build rather than the constructor,
 * since only onFinishInflate triggers inflation and field binding.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.FormItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TempStatusItemView_ extends TempStatusItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TempStatusItemView_(Context context) {
        super(context);
        init_();
    }

    public static TempStatusItemView build(Context context) {
        TempStatusItemView_ instance = new TempStatusItemView_(context);
        // Views made in code get no inflation callback from XML, so onFinishInflate is called by
        // hand to inflate the layout and bind the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.tempstatus_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current only long enough to register itself, then restores
        // the previous one, so the registration lands on this view's notifier and the previously
        // current one is left in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAlias = ((TextView) hasViews.internalFindViewById(R.id.tvAlias));
        tvNumSer = ((TextView) hasViews.internalFindViewById(R.id.tvNumSer));
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        tvCurrentValue = ((TextView) hasViews.internalFindViewById(R.id.tvCurrentValue));
        tvMedValue = ((TextView) hasViews.internalFindViewById(R.id.tvMedValue));
        fiCurrentValue = ((FormItem) hasViews.internalFindViewById(R.id.fiCurrentValue));
        fiMedValue = ((FormItem) hasViews.internalFindViewById(R.id.fiMedValue));
        fiLegal = ((FormItem) hasViews.internalFindViewById(R.id.fiLegal));
        // Runs after every field is assigned, so the font helper reaches the inflated children.
        iniActivity();
    }

}

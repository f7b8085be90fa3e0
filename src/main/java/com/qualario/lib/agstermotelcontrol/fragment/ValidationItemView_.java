/*
 * Concrete view behind ValidationItemView, created through build: the first onFinishInflate
 * inflates validation_item into this view and fires the view-changed notification, whose handler
 * looks up every child id, fills the parent's TextView and FormItem fields and applies the font.
 * Ids missing from the layout leave their fields null, which the parent's setValue pair relies on.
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

public final class ValidationItemView_ extends ValidationItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The constructor only registers for notification; no child exists until onFinishInflate runs,
     * so bind before that would find every field null and write nothing.
     */
    public ValidationItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because code-built views get no inflation callback; the
     * returned view is ready for bind.
     */
    public static ValidationItemView build(Context context) {
        ValidationItemView_ instance = new ValidationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.validation_item, this);
            // Notifies the listener registered in init_, this view itself, which leads to
            // onViewChanged.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        tvOperationDate = ((TextView) hasViews.internalFindViewById(R.id.tvOperationDate));
        tvCertificate = ((TextView) hasViews.internalFindViewById(R.id.tvCertificate));
        tvStartDate = ((TextView) hasViews.internalFindViewById(R.id.tvStartDate));
        tvEndDate = ((TextView) hasViews.internalFindViewById(R.id.tvEndDate));
        tvCause = ((TextView) hasViews.internalFindViewById(R.id.tvCause));
        tvNumReg = ((TextView) hasViews.internalFindViewById(R.id.tvNumReg));
        fiOperationDate = ((FormItem) hasViews.internalFindViewById(R.id.fiOperationDate));
        fiCertificate = ((FormItem) hasViews.internalFindViewById(R.id.fiCertificate));
        fiStartDate = ((FormItem) hasViews.internalFindViewById(R.id.fiStartDate));
        fiEndDate = ((FormItem) hasViews.internalFindViewById(R.id.fiEndDate));
        fiCause = ((FormItem) hasViews.internalFindViewById(R.id.fiCause));
        fiNumReg = ((FormItem) hasViews.internalFindViewById(R.id.fiNumReg));
        iniActivity();
    }

}

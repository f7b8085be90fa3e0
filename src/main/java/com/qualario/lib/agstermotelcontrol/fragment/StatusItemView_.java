/*
 * Builds a StatusItemView in code and wires its views. The constructor registers the view with its
 * own notifier. build creates an instance and calls onFinishInflate, which inflates the
 * status_item layout into this view only the first time. onFinishInflate then fires the notifier,
 * so onViewChanged assigns each view field by id and calls iniActivity last.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.FormItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatusItemView_
        extends StatusItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second onFinishInflate call, so the layout is inflated and the fields are
     * bound only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StatusItemView_(Context context) {
        super(context);
        init_();
    }

    public static StatusItemView build(Context context) {
        StatusItemView_ instance = new StatusItemView_(context);
        // A view created in code never gets onFinishInflate from the framework. It is called here
        // so the layout is inflated before the view is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as the parent, the layout's views are attached as children of this
            // FrameLayout, where findViewById can reach them.
            inflate(getContext(), R.layout.status_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to the notifier installed just above, which is this instance's own.
        // The previous notifier is then restored.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own subtree.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llRow2 = ((LinearLayout) hasViews.internalFindViewById(R.id.llRow2));
        llRow3 = ((LinearLayout) hasViews.internalFindViewById(R.id.llRow3));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        tvAlias = ((TextView) hasViews.internalFindViewById(R.id.tvAlias));
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        tvNumSer = ((TextView) hasViews.internalFindViewById(R.id.tvNumSer));
        fiFirmware = ((FormItem) hasViews.internalFindViewById(R.id.fiFirmware));
        fiAdjustment = ((FormItem) hasViews.internalFindViewById(R.id.fiAdjustment));
        fiCertificated = ((FormItem) hasViews.internalFindViewById(R.id.fiCertificated));
        fiStartDate = ((FormItem) hasViews.internalFindViewById(R.id.fiStartDate));
        fiEndDate = ((FormItem) hasViews.internalFindViewById(R.id.fiEndDate));
        fiCertificationCause = ((FormItem) hasViews.internalFindViewById(R.id.fiCertificationCause));
        fiNumRegiter = ((FormItem) hasViews.internalFindViewById(R.id.fiNumRegiter));
        // The font is applied only after all fields are assigned.
        iniActivity();
    }

}

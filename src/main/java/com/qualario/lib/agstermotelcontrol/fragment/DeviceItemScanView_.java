/*
 * Concrete DeviceItemScanView subclass for creating rows in code. build() constructs it and forces
 * the device_item layout to inflate. onViewChanged then looks up the child views into the
 * inherited fields and applies the font. bind(String, String) is routed through UiThreadExecutor,
 * so the parent's view updates run on the main thread.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceItemScanView_ extends DeviceItemScanView implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation, so the layout is added only once even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeviceItemScanView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Entry point for new rows. The view comes back already inflated, with its fields set.
     */
    public static DeviceItemScanView build(Context context) {
        DeviceItemScanView_ instance = new DeviceItemScanView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.device_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that registering this listener attaches only to it.
        // The previous notifier is then restored, leaving other views unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the parent's @ViewById fields by id before iniActivity runs, since the font code
        // needs the inflated children.
        llIcon = hasViews.internalFindViewById(R.id.llIcon);
        ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
        llText = hasViews.internalFindViewById(R.id.llText);
        tvName = hasViews.internalFindViewById(R.id.tvName);
        tvExtra = hasViews.internalFindViewById(R.id.tvExtra);
        tvAddress = hasViews.internalFindViewById(R.id.tvAddress);
        iniActivity();
    }

    @Override
    public void bind(final String name, final String mac) {
        // Runs the parent's bind as a UiThreadExecutor task with no delay. bind(Device) calls this
        // overload, so its icon and text changes arrive through the task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeviceItemScanView_ .super.bind(name, mac);
            }
        }, 0L);
    }
}

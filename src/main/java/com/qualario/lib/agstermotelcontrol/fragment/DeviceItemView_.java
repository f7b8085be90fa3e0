/*
 * Concrete DeviceItemView subclass for creating rows in code. build() constructs it and triggers
 * inflation of the device_item layout. onViewChanged then fills the inherited view fields and
 * applies the font. bind(String, String) is sent through UiThreadExecutor, so the parent's view
 * changes happen on the main thread.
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

public final class DeviceItemView_ extends DeviceItemView implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen once, even if onFinishInflate is called again later.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeviceItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Entry point for new rows. The view comes back already inflated, with its fields set.
     */
    public static DeviceItemView build(Context context) {
        DeviceItemView_ instance = new DeviceItemView_(context);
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
        // Temporarily makes this instance's notifier current so that this listener registers only
        // with it. The old notifier is then put back.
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
        // Looks up each child by id into the parent's fields; iniActivity must come after, because
        // the font code needs the children.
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
        // Queues the parent's bind on the main thread with no delay. bind(Device) goes through
        // this overload, so its icon and text updates arrive through the task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeviceItemView_ .super.bind(name, mac);
            }
        }, 0L);
    }
}

/*
 * Wires the annotated activity's view hook. onCreate registers this activity as listener on its
 * own notifier, then sets the layout after super.onCreate. Each setContentView variant notifies
 * that notifier, which calls back onViewChanged and so afterViews. As a result the printer
 * fragment is built inside onCreate, before onResume asks it to search.
 */
package com.qualario.agstermotelsbasic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of DevicesScanPrinterActivity that inflates its layout and calls afterViews once the
 * views exist. Start it by this class name.
 */
public final class DevicesScanPrinterActivity_ extends DevicesScanPrinterActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ so the registration lands on this
        // activity's notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_devices_scan_printer);
    }

    @Override
    public<T extends View> T internalFindViewById (int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each content change runs afterViews again, so a second setContentView would build and
     * install a new fragment.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }
}

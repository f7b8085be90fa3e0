/*
 * Extends DevicesFragment with the wiring it relies on: view lookup, a click handler, the adapter
 * and thread switching. onCreate swaps in the fragment's own OnViewChangedNotifier while init_
 * registers the fragment and sets the adapter from DevicesAdapter_. The view from onCreateView is
 * cached, and onViewCreated fires the notifier so that onViewChanged binds the widgets, wires
 * bEnableBlue and calls afterViews. Bluetooth checks, scan callbacks and both connect overloads
 * run on the main thread, while backConnect and backDisconnect run on a background executor;
 * onDestroyView clears the view fields.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DevicesFragment_
        extends DevicesFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-fragment notifier: only listeners registered while it is current, during onCreate, are
     * called when onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. This notifier is installed, init_ registers against it,
        // super.onCreate runs with adapter already assigned, and then the previous notifier is
        // restored so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Outside the onCreateView to onDestroyView window this gives null rather than failing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root and each bound widget are cleared after the superclass tears down its
        // view, so the fragment holds no old hierarchy; they are bound again on the next
        // onViewCreated.
        contentView_ = null;
        llContainer = null;
        llEnableBlue = null;
        llNotSupportedBlue = null;
        lvAvailableDevices = null;
        tvLastConnected = null;
        llLastConnected = null;
        livIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() has a value here because init_ runs inside onCreate.
        adapter = DevicesAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Superclass code in onViewCreated therefore runs while the widget fields are still
        // unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llContainer);
        llEnableBlue = (LinearLayout) hasViews.internalFindViewById(R.id.llEnableBlue);
        llNotSupportedBlue = (LinearLayout) hasViews.internalFindViewById(R.id.llNotSupportedBlue);
        lvAvailableDevices = (ListView) hasViews.internalFindViewById(R.id.lvAvailableDevices);
        tvLastConnected = (TextView) hasViews.internalFindViewById(R.id.tvLastConnected);
        llLastConnected = (LinearLayout) hasViews.internalFindViewById(R.id.llLastConnected);
        livIndicator = (AVLoadingIndicatorView) hasViews.internalFindViewById(R.id.livIndicator);
        View bEnableBlueView = hasViews.internalFindViewById(R.id.bEnableBlue);
        // bEnableBlue is optional: without it, no listener is set and clickEnableBlue is never
        // triggered from here.
        if (bEnableBlueView != null) {
            bEnableBlueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DevicesFragment_.this.clickEnableBlue();
                }
            });
        }
        // Runs only after all fields and the listener are in place.
        afterViews();
    }

    @Override
    public void onScanStarted() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.onScanStarted();
            }
        }, 0L);
    }

    @Override
    public void onScanFinished() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.onScanFinished();
            }
        }, 0L);
    }

    @Override
    public void connect(final String data) {
        // Posted to the main thread with zero delay, so a caller on any thread returns before
        // super.connect(data) has run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.connect(data);
            }
        }, 0L);
    }

    @Override
    public void checkBluetooth() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.checkBluetooth();
            }
        }, 0L);
    }

    @Override
    protected void connect(final String name, final String mac, final String data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.connect(name, mac, data);
            }
        }, 0L);
    }

    @Override
    void backDisconnect() {
        // The superclass's backDisconnect runs on BackgroundExecutor, and anything it throws goes
        // to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DevicesFragment_.super.backDisconnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void backConnect(final String mac) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DevicesFragment_.super.backConnect(mac);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DevicesFragment> {

        @Override
        public DevicesFragment build() {
            DevicesFragment_ fragment_ = new DevicesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

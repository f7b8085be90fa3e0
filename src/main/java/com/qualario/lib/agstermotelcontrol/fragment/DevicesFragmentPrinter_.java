/*
 * Wires DevicesFragmentPrinter's view fields, click handler, adapter and thread switching. During
 * onCreate it installs its own OnViewChangedNotifier, registers itself and fetches the printer
 * adapter. onCreateView caches the root view, and onViewCreated fires the notifier so
 * onViewChanged can look up each widget by id, hook the enable-Bluetooth button and then call
 * afterViews. Scan, connect and Bluetooth-check methods are re-posted to the main thread,
 * backConnect and backDisconnect go to a background executor, and onDestroyView drops every view
 * reference.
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

public final class DevicesFragmentPrinter_
        extends DevicesFragmentPrinter
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Root view returned by the superclass's onCreateView; it is non-null only between
     * onCreateView and onDestroyView and is the only source for internalFindViewById.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that the registration in init_ attaches to
        // it, and the previous notifier is put back afterwards. init_ runs before super.onCreate,
        // so the adapter field is already set when the superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when no view exists yet or it was destroyed, so a lookup at those times
        // yields null instead of throwing.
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
        // Dropping every view reference lets the destroyed hierarchy go while the fragment object
        // lives on; onViewChanged binds the fields again on the next onViewCreated.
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
        adapter = DevicesAdapterPrinter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier is fired only after the superclass's onViewCreated returns, and it calls
        // onViewChanged with this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id that is absent from the inflated layout leaves its field null. A view of another
        // type makes the cast throw ClassCastException.
        llContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llContainer);
        llEnableBlue = (LinearLayout) hasViews.internalFindViewById(R.id.llEnableBlue);
        llNotSupportedBlue = (LinearLayout) hasViews.internalFindViewById(R.id.llNotSupportedBlue);
        lvAvailableDevices = (ListView) hasViews.internalFindViewById(R.id.lvAvailableDevices);
        tvLastConnected = (TextView) hasViews.internalFindViewById(R.id.tvLastConnected);
        llLastConnected = (LinearLayout) hasViews.internalFindViewById(R.id.llLastConnected);
        livIndicator = (AVLoadingIndicatorView) hasViews.internalFindViewById(R.id.livIndicator);
        View bEnableBlueView = hasViews.internalFindViewById(R.id.bEnableBlue);
        if (bEnableBlueView != null) {
            bEnableBlueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DevicesFragmentPrinter_.this.clickEnableBlue();
                }
            });
        }
        // Called last so that afterViews sees every field above already bound.
        afterViews();
    }

    @Override
    public void onScanStarted() {
        // The superclass body goes to UiThreadExecutor with zero delay, so it runs on the main
        // thread whatever thread called this. The caller returns without waiting for it, and the
        // other UI-thread overrides here behave the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragmentPrinter_.super.onScanStarted();
            }
        }, 0L);
    }

    @Override
    public void onScanFinished() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragmentPrinter_.super.onScanFinished();
            }
        }, 0L);
    }

    @Override
    public void connect() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragmentPrinter_.super.connect();
            }
        }, 0L);
    }

    @Override
    public void checkBluetooth() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragmentPrinter_.super.checkBluetooth();
            }
        }, 0L);
    }

    @Override
    protected void connect(final String name, final String mac, final String data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DevicesFragmentPrinter_.super.connect(name, mac, data);
            }
        }, 0L);
    }

    @Override
    void backConnect(final String mac) {
        // super.backConnect runs on BackgroundExecutor, off the main thread. Any Throwable it
        // raises is handed to the default uncaught exception handler instead of ending with the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DevicesFragmentPrinter_.super.backConnect(mac);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void backDisconnect() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DevicesFragmentPrinter_.super.backDisconnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DevicesFragmentPrinter> {

        @Override
        public DevicesFragmentPrinter build() {
            DevicesFragmentPrinter_ fragment_ = new DevicesFragmentPrinter_();
            // Arguments collected in the inherited args Bundle are set on the new fragment, which
            // is returned as its base type.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

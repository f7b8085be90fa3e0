/*
 * Extends MainActivity to bind layout views to its fields, attach click handlers, run selected
 * callbacks on the UI thread or on a background executor, and build intents that launch it.
 * onCreate makes this instance's notifier current, and init_ registers the activity with it and
 * sets app. Then super.onCreate runs, the previous notifier is restored, and the layout is
 * inflated. Each setContentView overload fires the notifier, which calls onViewChanged; that
 * method fills the view fields, attaches listeners and then calls initActivity. View fields are
 * therefore still null while super.onCreate runs.
 */
package com.qualario.agstermotelsbasic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qualario.agscontrols.control.AdvancedButtonBar;
import com.qualario.agscontrols.control.AdvancedRButton;
import com.qualario.agscontrols.control.AdvancedSpinner;
import com.qualario.lib.agstermlib.connection.TermotelConnection;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance only; every setContentView overload fires it, so onViewChanged runs
     * again each time the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registration inside init_
        // lands on this activity's own notifier; the returned previous notifier is kept so it can
        // be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app is already assigned by the time MainActivity's
        // onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations made elsewhere from
        // attaching to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Calls the override below, which notifies listeners; view binding and initActivity
        // therefore happen here, after super.onCreate has returned.
        setContentView(R.layout.activity_main);
    }

    @Override
    public<T extends View> T internalFindViewById (int id) {
        // The cast is unchecked, so a type mismatch only surfaces as a ClassCastException where
        // the caller casts or assigns the result.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which at this point is
        // onViewChangedNotifier_ because of the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = App_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be attached before notifying, otherwise onViewChanged would look up ids
        // in an empty window and bind nulls.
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

    /**
     * Static entry points that create an IntentBuilder_ targeting this class, from a Context or
     * from either kind of Fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view found under an id but of a different type throws ClassCastException on this cast;
        // an id absent from the layout leaves the field null, and the null checks below then skip
        // attaching its listener.
        flRoot = ((FrameLayout) hasViews.internalFindViewById(R.id.flRoot));
        actionBar = ((AdvancedButtonBar) hasViews.internalFindViewById(R.id.actionBar));
        toolBar = ((AdvancedButtonBar) hasViews.internalFindViewById(R.id.toolBar));
        rbStatus = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbStatus));
        rbHistory = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbHistory));
        rbIncidences = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbIncidences));
        rbStatus0 = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbStatus0));
        rbStatus1 = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbStatus1));
        rbStatus2 = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbStatus2));
        rbRefreshStatus = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbRefreshStatus));
        asPrintStatus = ((AdvancedSpinner) hasViews.internalFindViewById(R.id.asPrintStatus));
        rbTempHis0 = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbTempHis0));
        rbTempHis1 = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbTempHis1));
        rbCalendarStartTempHis = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbCalendarStartTempHis));
        rbCalendarEndTempHis = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbCalendarEndTempHis));
        rbRefreshTempHis = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbRefreshTempHis));
        asPrintTempHis = ((AdvancedSpinner) hasViews.internalFindViewById(R.id.asPrintTempHis));
        rbCalendarStartIncidHis = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbCalendarStartIncidHis));
        rbCalendarEndIncidHis = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbCalendarEndIncidHis));
        asIncidenceType = ((AdvancedSpinner) hasViews.internalFindViewById(R.id.asIncidenceType));
        asDeviceValidations = ((AdvancedSpinner) hasViews.internalFindViewById(R.id.asDeviceValidations));
        asTempType = ((AdvancedSpinner) hasViews.internalFindViewById(R.id.asTempType));
        flEngineStatus = ((FrameLayout) hasViews.internalFindViewById(R.id.flEngineStatus));
        rbEngineStatus = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbEngineStatus));
        flDoorStatus = ((FrameLayout) hasViews.internalFindViewById(R.id.flDoorStatus));
        rbDoorStatus = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbDoorStatus));
        llStatusBar = ((LinearLayout) hasViews.internalFindViewById(R.id.llStatusBar));
        rbValidations = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbValidations));
        rbManagement = ((AdvancedRButton) hasViews.internalFindViewById(R.id.rbManagement));
        {
            View view = hasViews.internalFindViewById(R.id.rbMenu);
            View view_rbDisconnect = hasViews.internalFindViewById(R.id.rbDisconnect);
            View view_rbRefreshIncidHis = hasViews.internalFindViewById(R.id.rbRefreshIncidHis);
            View view_rbPrintIncidences = hasViews.internalFindViewById(R.id.rbPrintIncidences);
            View view_rbRefreshValidations = hasViews.internalFindViewById(R.id.rbRefreshValidations);
            // Each listener is attached only when its view exists, so a layout that omits a button
            // simply gets no handler for it instead of failing.
            if (rbStatus != null) {
                rbStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickStatus();
                    }
                });
            }
            if (rbHistory != null) {
                rbHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickHistory();
                    }
                });
            }
            if (rbIncidences != null) {
                rbIncidences.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickIncidences();
                    }
                });
            }
            if (rbValidations != null) {
                rbValidations.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickValidations();
                    }
                });
            }
            if (rbManagement != null) {
                rbManagement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickManagement();
                    }
                });
            }
            // view is the rbMenu lookup; inside the listener the parameter of the same name
            // shadows it, which is harmless because it is not used.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickMenu();
                    }
                });
            }
            if (rbStatus0 != null) {
                rbStatus0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickStatus0();
                    }
                });
            }
            if (rbStatus1 != null) {
                rbStatus1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickStatus1();
                    }
                });
            }
            if (rbStatus2 != null) {
                rbStatus2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickStatus2();
                    }
                });
            }
            if (view_rbDisconnect != null) {
                view_rbDisconnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickDisconnect();
                    }
                });
            }
            if (rbRefreshStatus != null) {
                rbRefreshStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickRefreshStatus();
                    }
                });
            }
            if (rbTempHis0 != null) {
                rbTempHis0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickTempHis0();
                    }
                });
            }
            if (rbTempHis1 != null) {
                rbTempHis1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickTempHis1();
                    }
                });
            }
            if (rbCalendarStartTempHis != null) {
                rbCalendarStartTempHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickCalendarStartTempHis();
                    }
                });
            }
            if (rbCalendarEndTempHis != null) {
                rbCalendarEndTempHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickCalendarEndTempHis();
                    }
                });
            }
            if (rbRefreshTempHis != null) {
                rbRefreshTempHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickRefreshTempHis();
                    }
                });
            }
            if (rbCalendarStartIncidHis != null) {
                rbCalendarStartIncidHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickCalendarStartIncidHis();
                    }
                });
            }
            if (rbCalendarEndIncidHis != null) {
                rbCalendarEndIncidHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickCalendarEndIncidHis();
                    }
                });
            }
            if (view_rbRefreshIncidHis != null) {
                view_rbRefreshIncidHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickRefreshIncidHis();
                    }
                });
            }
            if (view_rbPrintIncidences != null) {
                view_rbPrintIncidences.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickPrintIncidences();
                    }
                });
            }
            if (view_rbRefreshValidations != null) {
                view_rbRefreshValidations.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.clickRefreshValidations();
                    }
                });
            }
        }
        // Runs last, after every field and listener is assigned, so initActivity can rely on the
        // bound views (those present in the layout).
        initActivity();
    }

    @Override
    public void onStatusStartRefresh() {
        // Hands the superclass call to the UI thread executor with zero delay, so this callback
        // can be invoked from any thread and the superclass body still touches views on the main
        // thread; the same pattern repeats for each refresh start/end callback below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onStatusStartRefresh();
            }
        }, 0L);
    }

    @Override
    public void onStatusEndReferesh() {
        // Same UI-thread hand-off as above, applied to the end of a status refresh.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onStatusEndReferesh();
            }
        }, 0L);
    }

    @Override
    public void onTempHisStartRefresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onTempHisStartRefresh();
            }
        }, 0L);
    }

    @Override
    public void onTempHisEndReferesh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onTempHisEndReferesh();
            }
        }, 0L);
    }

    @Override
    public void onIncidencesStartRefresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onIncidencesStartRefresh();
            }
        }, 0L);
    }

    @Override
    public void onIncidencesEndReferesh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onIncidencesEndReferesh();
            }
        }, 0L);
    }

    @Override
    public void onValidationsStartRefresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onValidationsStartRefresh();
            }
        }, 0L);
    }

    @Override
    public void onValidationsEndReferesh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onValidationsEndReferesh();
            }
        }, 0L);
    }

    @Override
    public void onDisconnected(final TermotelConnection termotelConnection) {
        // termotelConnection is declared final so the Runnable can capture it and pass the same
        // reference on when it runs later on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onDisconnected(termotelConnection);
            }
        }, 0L);
    }

    @Override
    protected void refreshInputsStatus() {
        // Like the refresh callbacks, input status updates and the door alarm are routed to the UI
        // thread because their superclass bodies work on views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.refreshInputsStatus();
            }
        }, 0L);
    }

    @Override
    protected void showDoorAlarm() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showDoorAlarm();
            }
        }, 0L);
    }

    @Override
    void showLoader() {
        // showLoader and hideLoader go through the same executor, so a show posted before a hide
        // runs before it, keeping the loader state in call order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showLoader();
            }
        }, 0L);
    }

    @Override
    void hideLoader() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.hideLoader();
            }
        }, 0L);
    }

    @Override
    void backDisconnect() {
        // Runs the superclass disconnect on BackgroundExecutor, keeping it off the UI thread; the
        // caller returns at once without waiting for it to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.backDisconnect();
                } catch (Throwable e) {
                    // A failure inside the task is passed to the default uncaught exception
                    // handler, so it is reported the same way as a thread crash instead of ending
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void tempHisReports(final int mode, final int filter, final List<String> aliasList, final boolean includeSummary) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Runs tempHisReports on a background thread; results meant for the screen
                    // must come back through UI-thread methods such as hideLoader above.
                    MainActivity_.super.tempHisReports(mode, filter, aliasList, includeSummary);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for an Intent that opens MainActivity_; which launcher startForResult uses
     * depends on the constructor chosen.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Set only by the platform Fragment constructor; remains null otherwise.
         */
        private Fragment fragment_;

        /**
         * Set only by the support Fragment constructor; checked first in startForResult.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, while the fragment itself is
            // kept so the result is delivered to the fragment.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in a fixed order: support fragment, then platform fragment, then an Activity
            // context, then any other context. Built from a plain Context such as a Service, the
            // last branch applies and requestCode is dropped, so no result comes back.
            if (fragmentSupport_!= null) {
                // This branch passes no lastOptions, so options set on the builder are not applied
                // when launching from a support fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // ActivityCompat forwards requestCode and lastOptions, so the result
                        // returns to this activity's onActivityResult.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can only start the activity, so no result is ever
                        // returned on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context so follow-up calls can act on it after
            // the launch.
            return new PostActivityStarter(context);
        }

    }

}

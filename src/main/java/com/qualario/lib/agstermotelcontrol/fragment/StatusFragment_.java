/*
 * Shows a status screen by extending StatusFragment to bind its layout views and to move some of
 * its methods onto other threads. During onCreate, init_ registers the fragment with its own
 * notifier and fetches both list adapters. After that, onCreateView stores the root view, and
 * onViewCreated fires the notifier. The notifier calls onViewChanged, which finds every view field
 * by id through internalFindViewById and then calls afterViews. onDestroyView clears those fields.
 * setStatus, updateClock, showOperationOk and showOperationError are queued on the UI thread, the
 * last two after 500 ms, and bakUpdate runs on a background thread.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.FormItem;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatusFragment_
        extends StatusFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whatever notifier is current. This instance's notifier is
        // therefore installed first, and the previous one is put back afterwards so that other
        // instances keep their own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so both adapters are already assigned when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The content view is null before onCreateView and after onDestroyView. Every lookup made
        // in that window returns null.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked here. If a layout id points to a view of another type, the
        // ClassCastException appears at the assignment in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view built by the superclass is kept so that internalFindViewById can search
        // inside it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is dropped so the fragment holds nothing from the destroyed
        // hierarchy. The fields stay null until onViewChanged runs again for a new view.
        contentView_ = null;
        pager = null;
        llPage0 = null;
        llPage1 = null;
        llPage2 = null;
        lvStatus = null;
        lvDetailStatus = null;
        fiModel = null;
        fiSerial = null;
        fiFirmware = null;
        fiLocation = null;
        fiTime = null;
        llCertData = null;
        fiCertificated = null;
        fiStatus = null;
        fiOperationDate = null;
        fiCertificationCause = null;
        fiNumRegiter = null;
        fiStartDate = null;
        fiEndDate = null;
        tvClock = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both adapters are obtained with the hosting activity as their context.
        statusListAdapter = StatusListAdapter_.getInstance_(getActivity());
        tempStatusListAdapter = TempStatusListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated. It runs onViewChanged on this fragment, which fills
        // the view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatusFragment_.FragmentBuilder_ builder() {
        return new StatusFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is found by id inside contentView_. An id that the inflated layout lacks
        // leaves its field null.
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        llPage0 = ((LinearLayout) hasViews.internalFindViewById(R.id.llPage0));
        llPage1 = ((LinearLayout) hasViews.internalFindViewById(R.id.llPage1));
        llPage2 = ((LinearLayout) hasViews.internalFindViewById(R.id.llPage2));
        lvStatus = ((ListView) hasViews.internalFindViewById(R.id.lvStatus));
        lvDetailStatus = ((ListView) hasViews.internalFindViewById(R.id.lvDetailStatus));
        fiModel = ((FormItem) hasViews.internalFindViewById(R.id.fiModel));
        fiSerial = ((FormItem) hasViews.internalFindViewById(R.id.fiSerial));
        fiFirmware = ((FormItem) hasViews.internalFindViewById(R.id.fiFirmware));
        fiLocation = ((FormItem) hasViews.internalFindViewById(R.id.fiLocation));
        fiTime = ((FormItem) hasViews.internalFindViewById(R.id.fiTime));
        llCertData = ((LinearLayout) hasViews.internalFindViewById(R.id.llCertData));
        fiCertificated = ((FormItem) hasViews.internalFindViewById(R.id.fiCertificated));
        fiStatus = ((FormItem) hasViews.internalFindViewById(R.id.fiStatus));
        fiOperationDate = ((FormItem) hasViews.internalFindViewById(R.id.fiOperationDate));
        fiCertificationCause = ((FormItem) hasViews.internalFindViewById(R.id.fiCertificationCause));
        fiNumRegiter = ((FormItem) hasViews.internalFindViewById(R.id.fiNumRegiter));
        fiStartDate = ((FormItem) hasViews.internalFindViewById(R.id.fiStartDate));
        fiEndDate = ((FormItem) hasViews.internalFindViewById(R.id.fiEndDate));
        tvClock = ((TextView) hasViews.internalFindViewById(R.id.tvClock));
        // afterViews is called only after every field above has been assigned, so it can use all
        // of them.
        afterViews();
    }

    @Override
    public void setStatus(final TermotelStatus status, final boolean isNotif) {
        // The superclass call is handed to the UI thread with zero delay, so setStatus may be
        // called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatusFragment_.super.setStatus(status, isNotif);
            }
        }
        , 0L);
    }

    @Override
    protected void updateClock() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatusFragment_.super.updateClock();
            }
        }
        , 0L);
    }

    @Override
    protected void showOperationOk() {
        // The superclass call runs on the UI thread 500 ms later rather than right away.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatusFragment_.super.showOperationOk();
            }
        }
        , 500L);
    }

    @Override
    protected void showOperationError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatusFragment_.super.showOperationError();
            }
        }
        , 500L);
    }

    @Override
    public void bakUpdate() {
        // The task has an empty id and an empty serial and no delay, so super.bakUpdate runs on a
        // background thread off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StatusFragment_.super.bakUpdate();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler instead of
                    // being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * build returns a StatusFragment_ rather than a bare StatusFragment, carrying the arguments
     * collected by the builder, so the view binding and thread routing above are in place.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, StatusFragment>
    {


        @Override
        public StatusFragment build() {
            StatusFragment_ fragment_ = new StatusFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

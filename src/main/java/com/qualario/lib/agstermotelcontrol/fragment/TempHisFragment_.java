/*
 * Adds view binding and thread switching to TempHisFragment. onCreate registers the fragment with
 * its own notifier and creates the temperature list adapter. After the parent's onViewCreated,
 * onViewChanged binds the pager, both page layouts, the four header values, the list and the chart
 * container, then calls afterViews. setTempHis is forced onto the UI thread and bakUpdate onto a
 * background thread, and onDestroyView clears every bound reference.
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

import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermotelcontrol.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TempHisFragment_
        extends TempHisFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is current only across init_ and the parent's onCreate, so init_
        // registers with it; the old notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No content view exists before onCreateView or after onDestroyView, so lookups made then
        // return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the parent creates the view; there is no fallback, so a null from the parent makes
        // every later lookup null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the content view and each bound field lets the destroyed hierarchy be released;
        // they are set again when a new view is created.
        contentView_ = null;
        pager = null;
        llPage0 = null;
        llPage1 = null;
        tvHeaderValue1 = null;
        tvHeaderValue2 = null;
        tvHeaderValue3 = null;
        tvHeaderValue4 = null;
        lvTempHis = null;
        llChartsList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is built with the activity as context before the parent's onCreate runs.
        tempHistListAdapter = TempHistListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TempHisFragment_.FragmentBuilder_ builder() {
        return new TempHisFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        llPage0 = ((LinearLayout) hasViews.internalFindViewById(R.id.llPage0));
        llPage1 = ((LinearLayout) hasViews.internalFindViewById(R.id.llPage1));
        tvHeaderValue1 = ((TextView) hasViews.internalFindViewById(R.id.tvHeaderValue1));
        tvHeaderValue2 = ((TextView) hasViews.internalFindViewById(R.id.tvHeaderValue2));
        tvHeaderValue3 = ((TextView) hasViews.internalFindViewById(R.id.tvHeaderValue3));
        tvHeaderValue4 = ((TextView) hasViews.internalFindViewById(R.id.tvHeaderValue4));
        lvTempHis = ((ListView) hasViews.internalFindViewById(R.id.lvTempHis));
        llChartsList = ((LinearLayout) hasViews.internalFindViewById(R.id.llChartsList));
        // Runs after all nine views are bound, so it can use them.
        afterViews();
    }

    @Override
    public void setTempHis(final DescargaTemperaturas tempHis) {
        // Handed to the UI thread with no delay: the call returns at once, and the download is
        // applied later, whatever thread made the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TempHisFragment_.super.setTempHis(tempHis);
            }
        }
        , 0L);
    }

    @Override
    public void bakUpdate() {
        // The parent's bakUpdate runs away from the calling thread; a Throwable from it is sent to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TempHisFragment_.super.bakUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TempHisFragment>
    {


        @Override
        public TempHisFragment build() {
            TempHisFragment_ fragment_ = new TempHisFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

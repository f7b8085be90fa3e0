/*
 * Wraps IncidencesFragment with view binding and thread switching. onCreate registers the fragment
 * with its own notifier and creates the history adapter. Once the parent's onViewCreated ends, the
 * notifier calls onViewChanged, which binds lvIncidencesHis and then runs afterViews.
 * setIncidencesHist is moved onto the UI thread and bakUpdate onto a background thread.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermotelcontrol.R;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IncidencesFragment_
        extends IncidencesFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and the parent's onCreate run, so
        // the registration in init_ goes to it; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Outside the span between onCreateView and onDestroyView there is no content view, so any
        // lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed hierarchy is not kept alive; onViewChanged binds them again for
        // a new view.
        contentView_ = null;
        lvIncidencesHis = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created with the activity as context before the parent's onCreate runs, so the adapter
        // exists when that code starts.
        incidencesHistListAdapter = IncidencesHistListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IncidencesFragment_.FragmentBuilder_ builder() {
        return new IncidencesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvIncidencesHis = ((ListView) hasViews.internalFindViewById(R.id.lvIncidencesHis));
        afterViews();
    }

    @Override
    public void setIncidencesHist(final List<Incidencia> incidencia) {
        // Queued on the UI thread with no delay, so the call returns before the list is applied
        // and may come from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IncidencesFragment_.super.setIncidencesHist(incidencia);
            }
        }
        , 0L);
    }

    @Override
    public void bakUpdate() {
        // The parent's bakUpdate runs away from the caller's thread; anything it throws goes to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    IncidencesFragment_.super.bakUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, IncidencesFragment>
    {


        @Override
        public IncidencesFragment build() {
            IncidencesFragment_ fragment_ = new IncidencesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

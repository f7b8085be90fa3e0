/*
 * Wires ValidationsFragment to its views and to its threads. onCreate registers the fragment with
 * its own view notifier and creates validationListAdapter, and onCreateView keeps the root view.
 * onViewCreated then fires the notifier, and onViewChanged binds lvValidations and calls
 * afterViews, once for each view that is created. bakUpdate is moved onto a background executor
 * and setValidations onto the UI thread, so the list is filled on the thread where Android allows
 * views to be touched.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualario.lib.agstermlib.model.Certificacion;
import com.qualario.lib.agstermotelcontrol.R;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValidationsFragment_
        extends ValidationsFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers through a static slot, so this fragment's notifier is swapped in for
        // that call and the previous one is restored afterwards; init_ runs before super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no root view before onCreateView or after onDestroyView, so lookups then give
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, fragment_validations is inflated without attaching
        // it, because the fragment manager adds the returned view to container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_validations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root view and the bound list releases the old hierarchy; the next
        // onViewCreated binds a fresh lvValidations through onViewChanged.
        contentView_ = null;
        lvValidations = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        validationListAdapter = ValidationListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ValidationsFragment_.FragmentBuilder_ builder() {
        return new ValidationsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvValidations = ((ListView) hasViews.internalFindViewById(R.id.lvValidations));
        // afterViews runs only once lvValidations is bound, so it can use the list view directly.
        afterViews();
    }

    @Override
    public void bakUpdate(final int numSer) {
        // The superclass method runs on the background executor with an empty id and serial and no
        // delay. Anything it throws is passed to the default uncaught handler instead of being
        // lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ValidationsFragment_.super.bakUpdate(numSer);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void setValidations(final List<Certificacion> validations) {
        // Posts the superclass call to the UI thread with no delay, so a caller on any thread can
        // hand over the list.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ValidationsFragment_.super.setValidations(validations);
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ValidationsFragment>
    {


        @Override
        public ValidationsFragment build() {
            // Builds the subclass rather than ValidationsFragment itself, so the binding and
            // threading overrides apply; args holds whatever the builder collected.
            ValidationsFragment_ fragment_ = new ValidationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

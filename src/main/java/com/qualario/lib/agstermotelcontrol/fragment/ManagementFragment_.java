/*
 * Subclass that performs the view binding and thread hand-offs that the annotations on
 * ManagementFragment request, using the AndroidAnnotations runtime. onCreate registers it with its
 * own notifier and onCreateView keeps the inflated view. onViewCreated then fires onViewChanged,
 * which looks the views up by id, hooks bKey to clickKey and calls afterViews. Each @UiThread
 * method is overridden to post the base implementation through UiThreadExecutor, and onDestroyView
 * clears the view references. FragmentBuilder_ creates instances of this subclass carrying the
 * builder's arguments.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManagementFragment_
    extends ManagementFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it, then restores the
        // previous notifier so objects created elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView or after onDestroyView, so lookups at those times leave
        // the bound fields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view inflated by the base class; internalFindViewById searches only inside it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields stops them pointing at a view hierarchy the fragment no longer
        // shows.
        super.onDestroyView();
        contentView_ = null;
        llContainer = null;
        llAccessControl = null;
        etKey = null;
        tvKeyMessage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, which is the only path that runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ManagementFragment_.FragmentBuilder_ builder() {
        return new ManagementFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.llContainer));
        llAccessControl = ((LinearLayout) hasViews.internalFindViewById(R.id.llAccessControl));
        etKey = ((EditText) hasViews.internalFindViewById(R.id.etKey));
        tvKeyMessage = ((TextView) hasViews.internalFindViewById(R.id.tvKeyMessage));
        View view_bKey = hasViews.internalFindViewById(R.id.bKey);
        // The click listener is attached only when the layout contains a bKey view.
        if (view_bKey!= null) {
            view_bKey.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ManagementFragment_.this.clickKey();
                }
            });
        }
        // Runs after every field is bound, because afterViews uses llContainer and
        // llAccessControl.
        afterViews();
    }

    @Override
    protected void showOperationError() {
        // Posts the base method to the UI thread with no delay, so command-factory callbacks
        // arriving on any thread can still show dialogs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ManagementFragment_.super.showOperationError();
            }
        }, 0L);
    }

    @Override
    protected void showOperationOk() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ManagementFragment_.super.showOperationOk();
            }
        }, 0L);
    }

    @Override
    public void registrationOperation() {
        // The operation methods follow the same pattern: a row tap posts the base implementation
        // instead of running it inline.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ManagementFragment_.super.registrationOperation();
            }
        }, 0L);
    }

    @Override
    public void probeAliasOperation() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ManagementFragment_.super.probeAliasOperation();
            }
        }, 0L);
    }

    @Override
    public void probeDescriptionOperation() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ManagementFragment_.super.probeDescriptionOperation();
            }
        }, 0L);
    }

    @Override
    public void clockDateOperation() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ManagementFragment_.super.clockDateOperation();
            }
        }, 0L);
    }

    @Override
    public void clockTimeOperation() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ManagementFragment_.super.clockTimeOperation();
            }
        }, 0L);
    }

    @Override
    public void resetDeviceOperation() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ManagementFragment_.super.resetDeviceOperation();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ManagementFragment_.FragmentBuilder_, ManagementFragment>
    {


        @Override
        public ManagementFragment build() {
            // Builds this subclass rather than the base class so the wiring above applies, and
            // passes it the builder's argument bundle.
            ManagementFragment_ fragment_ = new ManagementFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

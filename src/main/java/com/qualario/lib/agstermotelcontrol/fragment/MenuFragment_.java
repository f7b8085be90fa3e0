/*
 * Binds MenuFragment's views and its restart button. onCreate registers this fragment with its own
 * notifier, and onCreateView takes the parent's view or inflates fragment_menu. After the parent's
 * onViewCreated, the notifier calls onViewChanged; it looks up the six flag images and four text
 * views, hooks bRestart to clickRestart and finally calls afterViews.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuFragment_
        extends MenuFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around init_ and the parent's onCreate makes the registration target
        // this fragment's notifier; the previous one is restored so registrations made elsewhere
        // later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Fallback inflation: when the parent creates no view, fragment_menu is inflated without
        // attaching it, because the framework adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view is cleared so the old hierarchy can be released; a recreated view is
        // bound again through onViewChanged.
        contentView_ = null;
        ivSpFlag = null;
        ivEnFlag = null;
        ivFrFlag = null;
        ivGeFlag = null;
        ivPoFlag = null;
        ivCaFlag = null;
        tvLang = null;
        tvLicense = null;
        tvAlias = null;
        tvVersion = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MenuFragment_.FragmentBuilder_ builder() {
        return new MenuFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivSpFlag = ((ImageView) hasViews.internalFindViewById(R.id.ivSpFlag));
        ivEnFlag = ((ImageView) hasViews.internalFindViewById(R.id.ivEnFlag));
        ivFrFlag = ((ImageView) hasViews.internalFindViewById(R.id.ivFrFlag));
        ivGeFlag = ((ImageView) hasViews.internalFindViewById(R.id.ivGeFlag));
        ivPoFlag = ((ImageView) hasViews.internalFindViewById(R.id.ivPoFlag));
        ivCaFlag = ((ImageView) hasViews.internalFindViewById(R.id.ivCaFlag));
        tvLang = ((TextView) hasViews.internalFindViewById(R.id.tvLang));
        tvLicense = ((TextView) hasViews.internalFindViewById(R.id.tvLicense));
        tvAlias = ((TextView) hasViews.internalFindViewById(R.id.tvAlias));
        tvVersion = ((TextView) hasViews.internalFindViewById(R.id.tvVersion));
        View view_bRestart = hasViews.internalFindViewById(R.id.bRestart);
        // A layout without bRestart simply gets no click handling instead of failing.
        if (view_bRestart!= null) {
            view_bRestart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MenuFragment_.this.clickRestart();
                }
            });
        }
        // afterViews runs only after all the fields and the click listener are set, so it can rely
        // on them, though any view the layout lacks stays null.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MenuFragment>
    {


        @Override
        public MenuFragment build() {
            // The builder always creates this subclass, so the hooks above take part; the args it
            // collected become the fragment's arguments.
            MenuFragment_ fragment_ = new MenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

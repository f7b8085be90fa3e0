/*
 * Gives IncidencesHistListAdapter its context: a factory builds the object through a private
 * constructor, which saves the Context in context_ and then runs init_ to assign it to the
 * inherited context field.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;

/**
 * Subclass of IncidencesHistListAdapter that injects its root context. Get instances through getInstance_.
 */
public final class IncidencesHistListAdapter_
    extends IncidencesHistListAdapter
{
    private Context context_;
    private Object rootFragment_;

    private IncidencesHistListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private IncidencesHistListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static IncidencesHistListAdapter_ getInstance_(Context context) {
        return new IncidencesHistListAdapter_(context);
    }

    public static IncidencesHistListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new IncidencesHistListAdapter_(context, rootFragment);
    }

    private void init_() {
        // Every path that changes context_ ends here, which keeps the inherited field equal to
        // context_.
        this.context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

/*
 * Injects the Context into StatusListAdapter: getInstance_ calls a private constructor, which
 * records the Context in context_ and calls init_ to set the parent's context field from it.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;

/**
 * Subclass of StatusListAdapter that injects its root context. Get instances through getInstance_.
 */
public final class StatusListAdapter_
    extends StatusListAdapter
{
    private Context context_;
    private Object rootFragment_;

    private StatusListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private StatusListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static StatusListAdapter_ getInstance_(Context context) {
        return new StatusListAdapter_(context);
    }

    public static StatusListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new StatusListAdapter_(context, rootFragment);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Rebinds the adapter to another Context; passing null leaves the inherited field null as
     * well.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

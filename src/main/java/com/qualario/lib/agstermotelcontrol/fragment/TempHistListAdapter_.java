/*
 * Sets up TempHistListAdapter's context field: each getInstance_ overload reaches a private
 * constructor, which stores the Context in context_ and calls init_ to assign it to the field
 * inherited from the parent.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;

/**
 * Subclass of TempHistListAdapter that injects its root context. Get instances through getInstance_.
 */
public final class TempHistListAdapter_
    extends TempHistListAdapter
{
    private Context context_;
    private Object rootFragment_;

    private TempHistListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private TempHistListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TempHistListAdapter_ getInstance_(Context context) {
        return new TempHistListAdapter_(context);
    }

    public static TempHistListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TempHistListAdapter_(context, rootFragment);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Points the adapter at a new Context; context_ and the inherited field are updated together
     * through init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

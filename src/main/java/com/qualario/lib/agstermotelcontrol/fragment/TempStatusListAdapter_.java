/*
 * Supplies TempStatusListAdapter with a context. Each getInstance_ overload builds a new instance.
 * init_ copies the stored context into the inherited context field, both at construction and on
 * rebind.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;

/**
 * Subclass of TempStatusListAdapter that injects its root context. Get instances through getInstance_.
 */
public final class TempStatusListAdapter_
    extends TempStatusListAdapter
{
    private Context context_;
    private Object rootFragment_;

    private TempStatusListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private TempStatusListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TempStatusListAdapter_ getInstance_(Context context) {
        return new TempStatusListAdapter_(context);
    }

    public static TempStatusListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TempStatusListAdapter_(context, rootFragment);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Swaps in a new context and copies it into the inherited field again; rootFragment_ is left
     * as it was.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

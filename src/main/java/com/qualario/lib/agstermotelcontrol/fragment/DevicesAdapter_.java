/*
 * Both factories lead to a private constructor that keeps the Context in context_ and calls init_,
 * which writes it to the context field inherited from DevicesAdapter, so the adapter has its
 * context as soon as it exists.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;

/**
 * Subclass of DevicesAdapter that injects its root context. Get instances through getInstance_.
 */
public final class DevicesAdapter_
    extends DevicesAdapter
{
    private Context context_;
    private Object rootFragment_;

    private DevicesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private DevicesAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DevicesAdapter_ getInstance_(Context context) {
        return new DevicesAdapter_(context);
    }

    public static DevicesAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DevicesAdapter_(context, rootFragment);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Replaces the Context later on; init_ copies the new one into the parent's field again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

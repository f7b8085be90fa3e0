/*
 * Fills the inherited context field of DevicesAdapterPrinter: each factory calls a private
 * constructor, which stores the given Context in context_ and runs init_ to copy it into the
 * parent's field.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;

/**
 * Subclass of DevicesAdapterPrinter that injects its root context. Get instances through getInstance_.
 */
public final class DevicesAdapterPrinter_
    extends DevicesAdapterPrinter
{
    private Context context_;
    private Object rootFragment_;

    private DevicesAdapterPrinter_(Context context) {
        context_ = context;
        init_();
    }

    private DevicesAdapterPrinter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DevicesAdapterPrinter_ getInstance_(Context context) {
        return new DevicesAdapterPrinter_(context);
    }

    public static DevicesAdapterPrinter_ getInstance_(Context context, Object rootFragment) {
        return new DevicesAdapterPrinter_(context, rootFragment);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Swaps in a new Context after creation; init_ runs again so the parent's field follows
     * context_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

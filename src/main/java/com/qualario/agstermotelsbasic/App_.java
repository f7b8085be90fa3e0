package com.qualario.agstermotelsbasic;

/**
 * Subclass of App that keeps the running instance, so beans and activities can get it through
 * getInstance().
 */
public final class App_
    extends App
{
    private static App INSTANCE_;

    public static App getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Set before init_ and App.onCreate, so getInstance already works while they run.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }
}

package com.qualario.agstermotelsbasic;

import android.app.Application;

import com.qualario.agscontrols.util.ScreenHelper;

import org.androidannotations.annotations.EApplication;

/**
 * Sets up, before any screen is built, what the library views need.
 */
@EApplication
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ScreenHelper.initialize(this);
    }
}

package com.qualario.agstermotelsbasic;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.qualario.agscontrols.util.ScreenHelper;
import com.qualario.lib.agstermotelcontrol.preferences.MenuPreferences;

import org.androidannotations.annotations.EApplication;

import java.util.Locale;

/**
 * Sets up, before any screen is built, what the library views need.
 */
@EApplication
public class App extends Application {

    @Override
    public void onCreate() {
        // Runs before any activity is created, so the screen helper and the language are ready
        // when the first views are built.
        super.onCreate();
        ScreenHelper.initialize(this);
        applyLanguage(this);
    }

    /**
     * Applies the language chosen in the menu, if one was, to the context's texts and formats.
     */
    static void applyLanguage(Context context) {
        String lang = new MenuPreferences(context).getLang();
        // An empty choice keeps the system language. getLang must not return null.
        if (lang.isEmpty())
            return;

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // This changes only this context's resources, so each activity applies it again in its own
        // onCreate.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}

/*
 * Settings menu that lets the user pick one of six interface languages by tapping a flag, shows
 * the licence, alias and app version, and can restart the app. afterViews ties each flag to its
 * index through the view tag and preselects the stored language, or the device language when none
 * is stored. It then fills the text fields from MenuPreferences. selectFlag dims the other flags,
 * shows the language name and saves the language code. The restart button schedules the main
 * activity and then exits the process.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.preferences.MenuPreferences;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_menu")
public class MenuFragment extends Fragment {
    @ViewById(resName = "ivSpFlag") ImageView ivSpFlag;
    @ViewById(resName = "ivEnFlag") ImageView ivEnFlag;
    @ViewById(resName = "ivFrFlag") ImageView ivFrFlag;
    @ViewById(resName = "ivGeFlag") ImageView ivGeFlag;
    @ViewById(resName = "ivPoFlag") ImageView ivPoFlag;
    @ViewById(resName = "ivCaFlag") ImageView ivCaFlag;

    @ViewById TextView tvLang;
    @ViewById TextView tvLicense;
    @ViewById TextView tvAlias;
    @ViewById TextView tvVersion;

    /**
     * Filled in afterViews in the same order as langs and lang_codes, so a flag's position is its
     * index into both.
     */
    private ImageView[] flags = new ImageView[0];
    private String[] langs = new String[]{
            "Español",
            "English",
            "Française",
            "Deutsch",
            "Português",
            "Català"};
    private String[] lang_codes = new String[]{
            "es",
            "en",
            "fr",
            "de",
            "pt",
            "ca"};

    @Click(resName = "bRestart")
    void clickRestart() {
        Context context = getActivity().getApplicationContext();
        Intent mStartActivity = new Intent();
        // The target activity is named by a string, so a class missing from the package is not
        // caught at compile time.
        mStartActivity.setClassName(context.getPackageName(), "com.qualario.agstermotelsbasic.MainActivity_");
        // Fixed request code; FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
        // same code and target.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Schedule a relaunch shortly after the process is killed
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        // Ends the process at once; the alarm is held by the system service, so it can still fire
        // about 100 ms later.
        System.exit(0);

    }

    @AfterViews
    void afterViews () {
        flags = new ImageView[]{
                ivSpFlag,
                ivEnFlag,
                ivFrFlag,
                ivGeFlag,
                ivPoFlag,
                ivCaFlag};

        for (int i = 0; i < flags.length; i++) {
            final ImageView flag = flags[i];
            // The tag holds the index that selectFlag casts back to Integer.
            flag.setTag(i);
            flag.setClickable(true);
            flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFlag(flag);
                }
            });
        }

        menuPreferences = new MenuPreferences(getActivity());
        String lang = menuPreferences.getLang();
        // Falls back to the device locale when nothing is stored; if that code is not one of the
        // six, no flag is selected and tvLang keeps its layout text.
        if (lang.isEmpty()) {
            lang = Locale.getDefault().getLanguage();
        }

        for (int i = 0; i < lang_codes.length; i++) {
            if (lang_codes[i].compareTo(lang) == 0) {
                // Selecting here also writes the code back to preferences, so a fallback device
                // language becomes the stored choice.
                selectFlag(flags[i]);
                break;
            }
        }

        if (getActivity() != null) {
            MenuPreferences menuPreferences = new MenuPreferences(getActivity());
            tvLicense.setText(menuPreferences.getLicense());
            tvAlias.setText(menuPreferences.getAlias());

            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                tvVersion.setText(getResources().getString(R.string.txt_version) + " " + pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private MenuPreferences menuPreferences;

    private void selectFlag(ImageView selectedFlag) {
        // The tag set in afterViews links this flag to its entries in langs and lang_codes.
        int index = (Integer) selectedFlag.getTag();

        for (ImageView flag : flags) {
            if (flag == selectedFlag) {
                flag.setAlpha(1f);
            } else {
                flag.setAlpha(0.4f);
            }
        }

        tvLang.setText(langs[index]);
        // Only saves the code; nothing in this method changes the running locale.
        menuPreferences.setLang(lang_codes[index]);
    }
}

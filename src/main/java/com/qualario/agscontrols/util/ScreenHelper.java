/*
 * Caches the display size and density of the context passed to initialize. It offers conversions
 * between pixels, dp, sp and screen percentages, clamping of points to the screen, orientation and
 * size checks, and keyboard and window helpers. initialize must run before instance(): whichever
 * is called first creates the single shared object, and instance() alone builds it from an empty
 * DisplayMetrics with no context, which initialize then never replaces. The dp sizes are computed
 * once, at construction.
 */
package com.qualario.agscontrols.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ScreenHelper
{
    private static ScreenHelper instance = null;

    private Context context = null;
    private DisplayMetrics displayMetrics = null;

    /**
     * dp sizes are pixels divided by density: 1080 px at density 2.625 gives about 411.4 dp.
     */
    private float dpHeight = 0;
    private float dpWidth = 0;

    /**
     * No context is kept here, so the keyboard helpers skip their work and the pixel getters
     * return the empty metrics' zero sizes.
     */
    public ScreenHelper()
    {
        displayMetrics = new DisplayMetrics();
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
    }

    public ScreenHelper(Context context)
    {
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        LogHelper.i("width = " + dpWidth + "dp (" + displayMetrics.widthPixels + "px) " + "height = " + dpHeight + " dp (" + displayMetrics.heightPixels + "px) " + "density = " + displayMetrics.density + " densityDpi = " + displayMetrics.densityDpi);
    }

    synchronized public static ScreenHelper initialize(Context context)
    {
        if (instance == null)
            instance = new ScreenHelper(context);

        return instance;
    }

    synchronized public static ScreenHelper instance()
    {
        if (instance == null)
            instance = new ScreenHelper();

        return instance;
    }

    public float getHeightDpi()
    {
        return dpHeight;
    }

    public float getWidthDpi()
    {
        return dpWidth;
    }

    public int getHeightPx()
    {
        return displayMetrics.heightPixels;
    }

    public int getWidthPx()
    {
        return displayMetrics.widthPixels;
    }

    public float getDensity()
    {
        return displayMetrics.density;
    }

    /**
     * Divides by density, so 263 px at density 2.625 gives 100 dp after rounding.
     */
    public int pxToDpi(int iPixel)
    {
        return Math.round(iPixel / displayMetrics.density);
    }

    /**
     * Scales by densityDpi over the 160-dpi baseline: 100 dp at 420 dpi is 262.5, which rounds to
     * 263.
     */
    public int dpiToPx(int iDpi)
    {
        return Math.round(iDpi * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Reads fresh metrics from the stored context, so the user's font scale applies. The cast
     * truncates: 14 sp at a scaled density of 2.625 gives 36.75 and returns 36.
     */
    public int spToPx(int iSp)
    {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, iSp, dm);
    }

    /**
     * The percentage runs from 0 to 100, so 25 on a 1080 px width gives 270.
     */
    public int widthPercentToPx(float fPercent)
    {
        return Math.round((fPercent / 100f) * getWidthPx());
    }

    public int heightPercentToPx(float fPercent)
    {
        return Math.round((fPercent / 100f) * getHeightPx());
    }

    /**
     * Uses the given context rather than the stored one, so the result reflects that context's
     * current configuration.
     */
    public boolean isLandscape(Context context)
    {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPortrait(Context context)
    {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean isLarge()
    {
        // Masks out the size bits of screenLayout; large and xlarge count as large, while small,
        // normal and undefined do not.
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Bounds are inclusive, so an x equal to widthPixels, one past the last pixel column, still
     * counts as inside.
     */
    public boolean isInsideScreen(int x, int y)
    {
        return (x >= 0) && (y >= 0) && (x <= displayMetrics.widthPixels) && (y <= displayMetrics.heightPixels);
    }

    /**
     * Clamps each axis separately into 0 to width or height, so (-20, 5000) on a 1080x2220 screen
     * becomes (0, 2220).
     */
    public Point getInsideScreenPx(int x, int y)
    {
        Point p = new Point(x, y);

        if (x < 0)
            p.x = 0;
        else if (x > displayMetrics.widthPixels)
            p.x = displayMetrics.widthPixels;

        if (y < 0)
            p.y = 0;
        else if (y > displayMetrics.heightPixels)
            p.y = displayMetrics.heightPixels;

        return p;
    }

    /**
     * Integer division drops the half pixel on odd sizes.
     */
    public Point getCenterPx()
    {
        return new Point(displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2);
    }

    public void showKeyboard(View v)
    {
        if (v != null && context != null)
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles, so it can hide a keyboard that is already shown.
            imm.toggleSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void hideKeyboard(View v)
    {
        if (v != null && context != null)
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void lockScreenOrientationPortrait(Activity act)
    {
        if (act != null)
        {
            LogHelper.d("Bloqueo Portrait");
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void unlockScreen(Activity act)
    {
        Window window = act.getWindow();
        // These flags let the activity's window show over the keyguard, dismiss a non-secure
        // keyguard and turn the screen on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}

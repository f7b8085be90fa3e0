/*
 * Routes log messages to Android's Log, an optional in-memory text buffer and an optional
 * on-screen TextView. Each level method builds a prefix naming the calling class and method from
 * the current stack trace, adding file and line for errors. It then writes to the buffer when
 * bufferEnable is set and to Log and the view when enable is set. The static one-letter methods
 * and setTag act on one shared instance created on first use.
 */
package com.qualario.agscontrols.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogHelper
{
    /**
     * Shared by every instance; stamps each buffered line day-first, down to milliseconds.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
    private static LogHelper instance = null;
    private boolean enable = true;
    private boolean bufferEnable = false;
    /**
     * Accumulates every buffered line; no method here clears it, so getBuffer returns all lines
     * appended since this instance was created.
     */
    private StringBuilder sbBuffer = new StringBuilder();
    private String tag = "LogHelper";
    private TextView debugView = null;

    public LogHelper()
    {
    }

    public LogHelper(String tag)
    {
        this.tag = tag;
    }
    
    /**
     * Lazily creates the instance that the static shortcuts use, and is synchronized so concurrent
     * first calls create only one. Objects made with the public constructors are separate, so the
     * static setTag does not reach them.
     */
    public synchronized static LogHelper getInstance()
    {
        if (instance == null)
            instance = new LogHelper();

        return instance;
    }

    public void _setTag(String tag)
    {
        this.tag = tag;
    }

    public void setDebugView(TextView v)
    {
        debugView = v;
    }

    public boolean isEnable()
    {
        return enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public boolean isBufferEnable()
    {
        return bufferEnable;
    }

    public void setBufferEnable(boolean bufferEnable)
    {
        this.bufferEnable = bufferEnable;
    }

    public String getBuffer()
    {
        return sbBuffer.toString();
    }

    public void info(String text)
    {
        // Buffering does not depend on enable, so lines can still be collected while Log and view
        // output are switched off.
        if (bufferEnable)
            logBuffer("INFO " + getBase(false) + text);

        if (enable)
        {
            Log.i(tag, getBase(false) + text);
            logDebugView("INFO " + getBase(false) + text);
        }
    }

    public void warn(String text)
    {
        if (bufferEnable)
            logBuffer("WARN " + getBase(false) + text);

        if (enable)
        {
            Log.w(tag, getBase(false) + text);
            logDebugView("WARN " + getBase(false) + text);
        }
    }

    public void debug(String text)
    {
        if (bufferEnable)
            logBuffer("DEBUG " + getBase(false) + text);

        if (enable)
        {
            Log.d(tag, getBase(false) + text);
            logDebugView("DEBUG " + getBase(false) + text);
        }
    }

    /**
     * Errors use the extended prefix, which puts the source file and line number before the class
     * and method.
     */
    public void error(String text)
    {
        if (bufferEnable)
            logBuffer("ERROR " + getBase(true) + text);

        if (enable)
        {
            Log.e(tag, getBase(true) + text);
            logDebugView("ERROR " + getBase(true) + text);
        }
    }

    public void error(String text, Throwable throwable)
    {
        if (bufferEnable)
            logBuffer("ERROR " + getBase(true) + text);

        if (enable)
        {
            Log.e(tag, getBase(true) + text, throwable);
            logDebugView("ERROR " + getBase(true) + text);
        }
    }

    /**
     * Frame 6 is the code that called a static shortcut. Frames 0 and 1 belong to the stack query
     * itself (the VM call and Thread.getStackTrace), 2 is getTrace, 3 getBase, 4 the level method
     * and 5 the static shortcut. Calling a level method directly on an instance therefore names
     * the caller's caller.
     */
    private static String getBase(boolean extended)
    {
        return getTrace(6, extended);
    }

    private static String getTrace(int depth, boolean extended)
    {
        String s = "";
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        // A shallower stack yields an empty prefix instead of an index error.
        if (depth < stes.length)
        {
            StackTraceElement ste = stes[depth];
            s = extended ? "(" + ste.getFileName() + ":" + ste.getLineNumber() + ") [" + ste.getClassName() + " " + ste.getMethodName() + "] " : "[" + ste.getClassName() + " " + ste.getMethodName() + "] ";
        }
        return s;
    }

    /**
     * TextView changes must run on the main thread, so each append is posted to the main looper
     * and may appear after the logging call has returned. Posts made from one thread keep their
     * order.
     */
    private void logDebugView(final String text)
    {
        if (debugView != null)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                public void run()
                {
                    debugView.append(text + "\n");

                    // Scrolls only when the view sits directly inside a ScrollView, keeping the
                    // newest line visible.
                    if (debugView.getParent() != null && debugView.getParent() instanceof ScrollView)
                        ((ScrollView) debugView.getParent()).fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Each entry becomes one line made of the timestamp, " : ", the level, the caller prefix and
     * the text.
     */
    private void logBuffer(String text)
    {
        Date date = new Date();
        sbBuffer.append(dateFormat.format(date) + " : " + text + "\n");
    }

    public static void i(String text)
    {
        getInstance().info(text);
    }

    public static void w(String text)
    {
        getInstance().warn(text);
    }

    public static void d(String text)
    {
        getInstance().debug(text);
    }

    public static void e(String text)
    {
        getInstance().error(text);
    }

    public static void e(String text, Throwable throwable)
    {
        getInstance().error(text, throwable);
    }

    public static void setTag(String tag)
    {
        getInstance()._setTag(tag);
    }
}

package com.qualario.agstermotelsbasic;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does with the app in a test: reads the texts on screen and in its PDFs, taps them,
 * and waits while the app's own threads (Bluetooth links, AndroidAnnotations' background executor)
 * work.
 */
final class Screen {

    private Screen() {
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s; its clock keeps pace with
     * the real one, so delayed posts run too.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is on the real clock, not the looper's.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The sleep gives the Bluetooth threads and the background executor time to work.
                // idleFor then moves the looper's clock the same 20 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The texts of the shown text views under the view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden subtree adds nothing, and empty texts are left out.
        if (!view.isShown())
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * A finger down and up on the middle of the shown text under the root, delivered from the
     * root as the screen delivers it.
     */
    static void tap(View root, String text) {
        TextView view = find(root, text);
        assertNotNull("no " + text + " on screen", view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent from the root so that hit testing picks the topmost view at that point, not
        // necessarily the matched one.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView find(View view, String text) {
        // Hidden views are skipped. The first match in depth-first order wins.
        if (!view.isShown())
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The texts a PDF shows: each text array (TJ) of its deflated streams, where pdfjet writes
     * them as hexadecimal strings in the WinAnsi encoding.
     */
    static List<String> pdfTexts(byte[] pdf) throws IOException {
        List<String> texts = new ArrayList<>();
        // ISO-8859-1 maps each byte to one char and back, so stream bytes survive the regex round
        // trip. DOTALL is used because the data holds line breaks, and the lazy match stops at the
        // first endstream.
        Matcher stream = Pattern.compile("stream\r?\n(.*?)\r?\nendstream", Pattern.DOTALL)
                .matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        while (stream.find()) {
            String content;
            try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(stream.group(1).getBytes(StandardCharsets.ISO_8859_1)))) {
                content = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            } catch (ZipException notDeflated) {
                // Streams that aren't deflate data are skipped.
                continue;
            }
            Matcher array = Pattern.compile("\\[(.*?)\\] TJ").matcher(content);
            while (array.find()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                Matcher hex = Pattern.compile("<([0-9A-Fa-f]*)>").matcher(array.group(1));
                while (hex.find()) {
                    // A trailing odd hex digit is dropped, so "<414>" gives one byte.
                    for (int i = 0; i + 1 < hex.group(1).length(); i += 2)
                        text.write(Integer.parseInt(hex.group(1).substring(i, i + 2), 16));
                }
                // Decoded as windows-1252, the WinAnsi encoding pdfjet writes these strings in.
                texts.add(text.toString("windows-1252"));
            }
        }
        return texts;
    }
}

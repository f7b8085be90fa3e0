/*
 * Drives the action bar, the dialog container and the overlay dialogs inside a real activity under
 * Robolectric. Animations move forward only as the main looper is idled in 16 ms steps, so each
 * test can check a view part-way through an animation or after it ends. The container test follows
 * the bar as a dialog's title and buttons take it over and as it is handed back when OK is tapped.
 */
package com.qualario.agscontrols.control;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.ScreenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The action bar, the dialogs shown over a screen and the bar dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndBarsTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Animation frames follow the clock as it is advanced, rather than all running at once.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenHelper.initialize(activity);
        root = new FrameLayout(activity);
        // The controls are added to root, the activity's content view, so they are attached to a
        // window while they animate.
        activity.setContentView(root);
    }

    /** Advances the clock a frame at a time, as a screen's frames would. */
    private static void idleFor(long ms) {
        // Worked example: idleFor(1000) runs t = 0, 16, …, 992, that is 63 steps or 1008 ms; the
        // total is always ms rounded up to a multiple of 16.
        for (long t = 0; t < ms; t += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void actionBarReportsTaggedButtonsAndFadesANotification() {
        AdvancedActionBar bar = new AdvancedActionBar(activity);
        root.addView(bar);
        AdvancedButton save = new AdvancedButton(activity);
        save.setTag("save");
        bar.addView(save);
        final List<String> codes = new ArrayList<>();
        // The listener receives the button and its tag as the code; only the code is kept, so the
        // list shows which tag was reported.
        bar.setListener((button, code) -> codes.add(code));

        assertSame(save, bar.getButton("save"));
        save.performClick();
        assertEquals("[save]", codes.toString());

        // About a second later the strip is fully opaque in the success color and shows the text.
        // About four seconds after that it is GONE.
        bar.showNotification("Saved", AdvancedActionBar.NotificationType.Success);
        View strip = bar.findViewById(R.id.llNotification);
        idleFor(1000);
        assertEquals("Saved", text(bar, R.id.tvNotification));
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1f, strip.getAlpha(), 0);
        assertEquals(activity.getColor(R.color.advancedactionbar_notification_succ),
                ((ColorDrawable) strip.getBackground()).getColor());
        idleFor(4000);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void containerPushesTheDialogButtonsOntoTheBarAndPopsThemOnOk() {
        AdvancedActionBar bar = new AdvancedActionBar(activity);
        AdvancedButton menu = new AdvancedButton(activity);
        menu.setTag("menu");
        bar.addView(menu);
        AdvancedDialogContainer container = new AdvancedDialogContainer(activity);
        container.setAdvancedActionBar(bar);
        root.addView(bar);
        root.addView(container);
        AdvancedBarDialog dialog = new AdvancedBarDialog(activity);
        dialog.setTitulo("Delete records");
        dialog.setMessage("All records will be deleted.");
        final List<String> done = new ArrayList<>();

        // show takes the dialog, then the OK and Cancel actions. While the dialog is up, the bar's
        // own menu button is taken off and the bar shows the dialog's title, an Ok button and a
        // Cancelar button.
        container.show(dialog, () -> done.add("ok"), () -> done.add("cancel"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(container, dialog.getParent());
        assertEquals("All records will be deleted.", text(dialog, R.id.AdvancedBarDialog_tvMessage));
        assertNull(bar.getButton("menu"));
        assertEquals("Delete records", text(bar, R.id.AdvancedBarContainerButtons_tvText));
        assertEquals("Cancelar", text(bar, R.id.AdvancedBarContainerButtons_abCancel));

        // Tapping Ok runs only the OK action. At once it takes the dialog out of the container,
        // puts the menu button back and removes the dialog buttons; the container is hidden only
        // after its 500 ms step.
        bar.findViewById(R.id.AdvancedBarContainerButtons_abOk).performClick();
        assertEquals("[ok]", done.toString());
        assertNull(dialog.getParent());
        assertSame(menu, bar.getButton("menu"));
        assertNull(bar.findViewById(R.id.AdvancedBarContainerButtons_abOk));
        idleFor(500);
        assertEquals(View.GONE, container.getVisibility());

        // A dialog shown as the last one closes stays in sight.
        AdvancedBarDialog next = new AdvancedBarDialog(activity);
        // The OK action shows next while dialog is closing, with no actions of its own; after the
        // close step, next is still in the container and the container stays visible.
        container.show(dialog, () -> container.show(next, null));
        bar.findViewById(R.id.AdvancedBarContainerButtons_abOk).performClick();
        idleFor(500);
        assertSame(container, next.getParent());
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void advancedDialogFadesInOverTheScreenAndLeavesOnOk() {
        AdvancedDialog dialog = new AdvancedDialog(activity, activity);
        dialog.setMessage("Reset the recorder?");
        final List<String> done = new ArrayList<>();
        // Within 600 ms the dialog has faded in to alpha 1. Tapping tvOk runs the action at once
        // and removes the dialog from its parent within another 600 ms.
        dialog.show(() -> done.add("ok"));
        idleFor(600);
        assertEquals(1f, dialog.getAlpha(), 0);
        assertEquals("Reset the recorder?", text(dialog, R.id.tvMessage));

        dialog.findViewById(R.id.tvOk).performClick();
        assertEquals("[ok]", done.toString());
        idleFor(600);
        assertNull(dialog.getParent());
    }

    @Test
    public void confirmTopDialogSlidesInAndLeavesOnItsButton() {
        ConfirmTopDialog dialog = new ConfirmTopDialog(activity);
        // show adds the dialog to root and slides it in. After 1200 ms it sits at translation 0
        // with its background at half alpha, showing the message, the default Aceptar button and
        // no second button. Tapping llCancel removes it within 700 ms.
        dialog.show(root, "Clock set");
        idleFor(1200);
        assertSame(root, dialog.getParent());
        assertEquals(0f, dialog.getTranslationY(), 0);
        assertEquals(0.5f, dialog.findViewById(R.id.vBackground).getAlpha(), 0);
        assertEquals("Clock set", text(dialog, R.id.tvMessage));
        assertEquals("Aceptar", text(dialog, R.id.tvButton1));
        assertEquals(View.GONE, dialog.findViewById(R.id.llButton2).getVisibility());

        dialog.findViewById(R.id.llCancel).performClick();
        idleFor(700);
        assertNull(dialog.getParent());
    }
}

/*
 * Checks the custom views one by one under Robolectric: text inputs and forms built from attribute
 * sets, the week tab, the flow layout, the page and queue views, the button group and button, and
 * the pan detectors. Views are measured and laid out by hand at exact sizes, so child positions
 * and widths can be asserted in pixels. Touch gestures are built as series of MotionEvents and fed
 * in, and animations are finished by idling the main looper.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.gesture.LeftPanDectector;
import com.qualario.agscontrols.gesture.RightPanDectector;
import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.ScreenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The controls' views and pan gestures.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ScreenHelper.initialize(context);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * EXACTLY specs force the view to width × height, and layout at the origin makes the
     * children's coordinates relative to (0, 0).
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void textInputShowsItsLabelUntilTypedAndClearsWithItsRightIcon() {
        AdvancedTextInput input = new AdvancedTextInput(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.label, "Alias")
                .addAttribute(R.attr.iconRight, "@android:drawable/ic_delete").build());
        // The label view is taken as the input's last child.
        TextView label = (TextView) input.getChildAt(input.getChildCount() - 1);
        assertEquals("Alias", input.getLabel());
        assertEquals(View.VISIBLE, label.getVisibility());
        // While the input is empty the label shows and the right icon is INVISIBLE, so the icon
        // still takes its space.
        assertEquals(View.INVISIBLE, input.getIconRight().getVisibility());

        // Typing hides the label and shows the icon, and focus succeeds. Clicking the icon empties
        // the text and brings the label back.
        input.setText("Truck 7");
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals(View.VISIBLE, input.getIconRight().getVisibility());
        assertTrue(input.focus());

        input.getIconRight().performClick();
        assertEquals("", input.getText());
        assertEquals(View.VISIBLE, label.getVisibility());
    }

    @Test
    public void textViewAndFormsShowTheirAttributes() {
        // The inner TextView is the second child, and "#FF0000" equals Color.RED, so the color
        // attribute is applied as parsed.
        AdvancedTextView textView = new AdvancedTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "-18.5 ºC").addAttribute(R.attr.textColor, "#FF0000").build());
        TextView inner = (TextView) textView.getChildAt(1);
        assertEquals("-18.5 ºC", inner.getText().toString());
        assertEquals(Color.RED, inner.getCurrentTextColor());
        textView.setText("-17.0 ºC");
        assertEquals("-17.0 ºC", inner.getText().toString());

        // FormText puts formTitle in tvTitle, coloured with titleColor, and formText in tvText;
        // FormItem without an icon attribute hides ivIcon.
        FormText formText = new FormText(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.formTitle, "Plate").addAttribute(R.attr.formText, "1234-ABC")
                .addAttribute(R.attr.titleColor, "#0000FF").build());
        assertEquals("Plate", text(formText, R.id.tvTitle));
        assertEquals(Color.BLUE, ((TextView) formText.findViewById(R.id.tvTitle)).getCurrentTextColor());
        formText.setText("5678-DEF");
        assertEquals("5678-DEF", text(formText, R.id.tvText));

        FormItem formItem = new FormItem(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.formitem_title, "Probe").addAttribute(R.attr.formitem_text, "S1").build());
        assertEquals("Probe", text(formItem, R.id.tvTitle));
        assertEquals(View.GONE, formItem.findViewById(R.id.ivIcon).getVisibility());
        formItem.setText("S2");
        assertEquals("S2", text(formItem, R.id.tvText));

        // Built in code, without attributes.
        AdvancedTextView plainText = new AdvancedTextView(context);
        plainText.setText("-16.0 ºC");
        assertEquals("-16.0 ºC", ((TextView) plainText.getChildAt(1)).getText().toString());
        FormItem plainItem = new FormItem(context);
        plainItem.setText("S3");
        assertEquals("S3", text(plainItem, R.id.tvText));
    }

    @Test
    public void tabWeekShowsSevenDaysBackAndReportsTheTappedOne() {
        TabWeek tabWeek = new TabWeek(context);
        final List<Date> selected = new ArrayList<>();
        tabWeek.setAdapter(new TabWeekAdapter() {
            public void onDaySelected(Date date) { selected.add(date); }
        });
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 2);
        // Worked example: 2 March 2024 is child 0 and each next child is one day earlier. Child 2
        // is therefore 29 February, because 2024 is a leap year, and child 6 is 25 February.
        tabWeek.setDate(calendar.getTime());

        assertEquals(7, tabWeek.getChildCount());
        assertEquals("02/03/2024", text(tabWeek.getChildAt(0), R.id.tvFecha));
        assertEquals("25/02/2024", text(tabWeek.getChildAt(6), R.id.tvFecha));
        assertTrue(tabWeek.getChildAt(0).isSelected());

        // Tapping a day reports its date to the adapter and moves the selection: the tapped child
        // becomes selected and child 0 no longer is.
        tabWeek.getChildAt(2).performClick();
        assertEquals("29/02/2024", DateHelper.instance().toClasicDateStr(selected.get(0)));
        assertTrue(tabWeek.getChildAt(2).isSelected());
        assertFalse(tabWeek.getChildAt(0).isSelected());
    }

    @Test
    public void flowLayoutWrapsAChildThatDoesNotFit() {
        FlowLayout flow = new FlowLayout(context);
        for (int i = 0; i < 3; i++)
            flow.addView(new View(context), new ViewGroup.LayoutParams(100, 40));
        // Worked example, with the gap as 10 dp in px: two 100 px children fit in 250 px, child 1
        // at 100 + gap, provided the gap is at most 50. A third would end at 300 + 2·gap, which is
        // more than 250, so it wraps to x = 0 on a row 40 px + 5 dp lower.
        layout(flow, 250, 200);

        int gap = ScreenHelper.instance().dpiToPx(10);
        assertEquals(100 + gap, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(40 + ScreenHelper.instance().dpiToPx(5), flow.getChildAt(2).getTop());
    }

    @Test
    public void pageViewAndEnqueueViewPlaceTheirChildren() {
        AdvancedPageView pages = new AdvancedPageView(context);
        FrameLayout page = new FrameLayout(context);
        pages.addView(page);
        // Each added page is given the screen's full width and height in pixels.
        assertEquals(ScreenHelper.instance().getWidthPx(), page.getLayoutParams().width);
        assertEquals(ScreenHelper.instance().getHeightPx(), page.getLayoutParams().height);

        EnqueueView queue = new EnqueueView(context);
        assertEquals(LinearLayout.VERTICAL, queue.getOrientation());
        View[] views = new View[4];
        for (int i = 0; i < 4; i++) {
            views[i] = new View(context);
            // Worked example: adding n0–n3 leaves three views, views[1]–views[3], so the oldest is
            // dropped. The extra "n3" adds nothing: views[1] is still first, and views[3] is still
            // there after n2 is removed.
            queue.addView(views[i], "n" + i);
        }
        queue.addView(new View(context), "n3");
        assertEquals(3, queue.getChildCount());
        assertEquals(views[1], queue.getChildAt(0));
        assertEquals(10, ((LinearLayout.LayoutParams) views[3].getLayoutParams()).topMargin);
        queue.removeView("n2");
        assertEquals(2, queue.getChildCount());
        assertEquals(views[3], queue.getChildAt(1));
    }

    @Test
    public void buttonGroupSlidesItsSelectorToTheTappedButton() {
        AdvancedButtonGroup group = new AdvancedButtonGroup(context);
        AdvancedButton day = new AdvancedButton(context);
        day.setTag("day");
        AdvancedButton week = new AdvancedButton(context);
        week.setTag("week");
        group.addView(day, new LinearLayout.LayoutParams(100, 48));
        group.addView(week, new LinearLayout.LayoutParams(150, 48));
        final List<String> codes = new ArrayList<>();
        group.setListener((button, code) -> codes.add(code));
        layout(group, 400, 48);
        // The selector is child 0, drawn behind the buttons, and starts at the first button's
        // width of 100 px.
        View selector = group.getChildAt(0);
        assertEquals(100, selector.getLayoutParams().width);

        // The tap reports week's tag at once and disables both buttons while the selector slides.
        // Once the looper idles, the selector sits at x = 100, the day button's width, and is 150
        // px wide, and only the selected button stays disabled.
        week.performClick();
        assertEquals("[week]", codes.toString());
        assertEquals("week", group.getTagSelected());
        assertFalse(day.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100f, selector.getTranslationX(), 0);
        assertEquals(150, selector.getLayoutParams().width);
        assertTrue(day.isEnabled());
        assertFalse(week.isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buttonGroupShowsItsSelectorBehindTheSelectedButton() {
        // No button is tapped here, yet the first button's area draws in the selected color, so
        // the first button counts as selected after layout.
        AdvancedButtonGroup group = new AdvancedButtonGroup(context, Robolectric.buildAttributeSet().build());
        group.addView(new AdvancedButton(context), new LinearLayout.LayoutParams(100, 48));
        group.addView(new AdvancedButton(context), new LinearLayout.LayoutParams(150, 48));
        layout(group, 400, 48);
        group.requestLayout(); // the window lays out again a view that asks for it during a layout
        layout(group, 400, 48);
        // Drawing into a 400×48 bitmap makes pixels readable: (50, 24) lies in the first button
        // (0–100) and (175, 24) in the second (100–250).
        Bitmap screen = Bitmap.createBitmap(400, 48, Bitmap.Config.ARGB_8888);
        group.draw(new Canvas(screen));
        assertEquals(context.getColor(R.color.advancedbutton_background_selected), screen.getPixel(50, 24));
        assertEquals(Color.TRANSPARENT, screen.getPixel(175, 24));
    }

    @Test
    public void buttonShowsItsImageAndComesBackAfterHiding() {
        AdvancedButton button = new AdvancedButton(context);
        // setVisible maps true to VISIBLE and false to GONE, and a hidden button can be shown
        // again; setImage fills the left compound-drawable slot.
        button.setVisible(true);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.setImage(android.R.drawable.ic_delete);
        assertNotNull(button.getCompoundDrawables()[0]);
        button.setVisible(false);
        assertEquals(View.GONE, button.getVisibility());
        button.setVisible(true);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    /** A quick horizontal swipe from fromX to toX, as the touch screen reports it. */
    private static List<MotionEvent> swipe(float fromX, float toX) {
        // All events share one down time. Moves come every 10 ms at fifths of the way and the up
        // at 50 ms ends at toX; for example, 300 → 100 gives moves at 260, 220, 180 and 140.
        long down = SystemClock.uptimeMillis();
        List<MotionEvent> events = new ArrayList<>();
        events.add(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 4; i++)
            events.add(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
        events.add(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, toX, 100, 0));
        return events;
    }

    @Test
    public void panDetectorsReportLongSwipesOnlyInTheirDirection() {
        View view = new View(context);
        final List<Float> left = new ArrayList<>();
        final List<Float> right = new ArrayList<>();
        // The left detector gets the events dispatched to its view; the right one is fed straight
        // through its own onTouchEvent.
        new LeftPanDectector(view).setOnLeftPanListener(left::add);
        RightPanDectector rightPan = new RightPanDectector(new View(context));
        rightPan.setOnRightPanListener(right::add);
        int dp = ScreenHelper.instance().dpiToPx(1);

        // Of the four swipes, only the 200 dp leftward one and the 290 dp rightward one are
        // reported. The 100 dp leftward swipe is too short, and the right detector ignores the
        // leftward swipe it is given.
        for (MotionEvent event : swipe(300 * dp, 100 * dp))
            view.dispatchTouchEvent(event);
        for (MotionEvent event : swipe(300 * dp, 200 * dp))
            view.dispatchTouchEvent(event);
        for (MotionEvent event : swipe(10 * dp, 300 * dp))
            rightPan.onTouchEvent(event);
        for (MotionEvent event : swipe(300 * dp, 10 * dp))
            rightPan.onTouchEvent(event);

        // The reported values are the swipe lengths, 300 − 100 and 300 − 10, as floats.
        assertEquals("[200.0]", left.toString());
        assertEquals("[290.0]", right.toString());
    }
}

/*
 * Checks the button bar, its sections and buttons, and the spinner under Robolectric. Helpers
 * build sections and buttons from attribute sets, the way layout XML would. Each test then asserts
 * what the views show: which section is visible, which button is selected and which drop-down rows
 * are hidden.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bars and spinners that the app's screens are built of.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedControlsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ScreenHelper.initialize(context);
    }

    private AdvancedButtonBarSection section(String id, AdvancedRButton button) {
        // The section_id attribute is the key that bar.setSection matches; each section made here
        // holds a single button.
        AdvancedButtonBarSection section = new AdvancedButtonBarSection(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.section_id, id).build());
        section.addView(button);
        return section;
    }

    private AdvancedRButton button(String label) {
        // button_label ends up in the button's tvLabel, as the first assertion checks.
        return new AdvancedRButton(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.button_label, label).build());
    }

    @Test
    public void buttonBarShowsOneSectionAndOneSelectedButton() {
        AdvancedRButton status = button("Status");
        AdvancedRButton history = button("History");
        AdvancedButtonBar bar = new AdvancedButtonBar(context);
        AdvancedButtonBarSection first = section("1", status);
        AdvancedButtonBarSection second = section("2", history);
        bar.addView(first);
        bar.addView(second);

        assertEquals("Status", ((TextView) status.findViewById(R.id.tvLabel)).getText().toString());
        // Only the first section added starts VISIBLE; the second starts GONE until setSection
        // names it.
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());

        bar.setSection("2");
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());

        // An unknown section leaves the shown one in place.
        bar.setSection("9");
        assertEquals(View.VISIBLE, second.getVisibility());

        // Selecting history after status leaves only history selected, even though the two buttons
        // sit in different sections.
        bar.setButtonSelected(status);
        bar.setButtonSelected(history);
        assertFalse(status.isSelected());
        assertTrue(history.isSelected());
    }

    @Test
    public void spinnerHidesItsEmptyTitleItem() {
        AdvancedSpinner spinner = new AdvancedSpinner(context, Robolectric.buildAttributeSet().build());
        // The first item is empty and acts as the title. Its drop-down row hides tvTitulo, while
        // the other rows show their text.
        spinner.setData(new String[]{"", "PDF", "Ticket"});
        FrameLayout parent = new FrameLayout(context);

        // No recycled view is passed, so each call builds a fresh row from position alone.
        View title = spinner.getAdapter().getDropDownView(0, null, parent);
        View pdf = spinner.getAdapter().getDropDownView(1, null, parent);

        assertEquals(View.GONE, title.findViewById(R.id.tvTitulo).getVisibility());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.tvTitulo).getVisibility());
        assertEquals("PDF", ((TextView) pdf.findViewById(R.id.tvTitulo)).getText().toString());
    }
}

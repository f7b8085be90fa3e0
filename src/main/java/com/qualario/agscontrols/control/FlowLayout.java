/*
 * Places children left to right and wraps to a new line when the next child would pass the right
 * padding. onMeasure runs this wrapping pass to find the height. onLayout repeats it on the
 * measured sizes, recording each child's position and line, then places each child centred
 * vertically within its line. GONE children are skipped in every pass.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualario.agscontrols.util.ScreenHelper;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup {
    private final static String LOG_TAG = "FlowLayout";

    /**
     * Horizontal gap between neighbours and vertical gap between lines, in pixels, obtained in
     * init from dpiToPx(10) and dpiToPx(5).
     */
    private int paddingHorizontal = 0, paddingVertical = 0;

    public FlowLayout(Context context)
    {
        super(context);
        init();
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void init()
    {
        paddingHorizontal = ScreenHelper.instance().dpiToPx(10);
        paddingVertical = ScreenHelper.instance().dpiToPx(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(LOG_TAG, "onMeasure");

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int lineHeight = 0;

        // resolveSize with 100 gives the spec size when the spec is exact, at most 100 px when it
        // is an upper bound, and 100 when it is unspecified. Wrapping is tested against this
        // width.
        int myWidth = resolveSize(100, widthMeasureSpec);
        int wantedHeight = 0;

        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height)
            );

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // A child wraps when its right edge plus the right padding passes the width;
            // zero-width children never wrap. Example: width 300, no padding, a 20 px gap and
            // widths 120, 120, 100. The first child starts at 0, the second at 140, and the third
            // would end at 380, so it moves to the next line.
            if (childWidth > 0 && (childLeft + childWidth + getPaddingRight()) > myWidth) {
                Log.d(LOG_TAG, "==> " + (myWidth - childLeft - getPaddingRight()));

                // A WRAP_CONTENT TextView with more than 20 px left on the line does not wrap. Its
                // width is capped at the remaining space and it is measured again on the current
                // line.
                if (child instanceof TextView && child.getLayoutParams().width == LayoutParams.WRAP_CONTENT
                        &&  myWidth - childLeft - getPaddingRight() > 20) {
                    // redimensionar hijo para que encaje su anchura máxima
                    TextView textView = (TextView) child;
                    int maxWidth = myWidth - childLeft - getPaddingRight();
                    textView.setMaxWidth(maxWidth);
                    child.measure(
                            getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                            getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height)
                    );
                    lineHeight = Math.max(textView.getMeasuredHeight(), lineHeight);
                }
                else {
                    childLeft = getPaddingLeft();

                    // The new line starts below the previous one by that line's tallest child plus
                    // the vertical gap, and its height starts at this child's height.
                    childTop += paddingVertical + lineHeight;
                    lineHeight = childHeight;
                }
            } else {
                lineHeight = Math.max(childHeight, lineHeight);
            }

            childLeft += paddingHorizontal + childWidth;
        }

        // The height is the top of the last line, plus that line's tallest child and the bottom
        // padding, resolved against the height spec.
        wantedHeight += childTop + lineHeight + getPaddingBottom();

        setMeasuredDimension(myWidth, resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(LOG_TAG, "onLayout");

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int lineHeight = 0;
        int line = 0;
        int myWidth = right - left;

        ArrayList<Integer[]> alLayout = new ArrayList<Integer[]>();
        ArrayList<Integer> alHeightLines = new ArrayList<Integer>();

        alHeightLines.add(0);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if ((childWidth > 0) && (childLeft + childWidth + getPaddingRight()) > myWidth) {
                Log.d(LOG_TAG, "Dentro");

                childLeft = getPaddingLeft();

                childTop += paddingVertical + lineHeight;
                lineHeight = childHeight;
                alHeightLines.add(lineHeight);
                line++;
            } else {
                lineHeight = Math.max(childHeight, lineHeight);
            }

            Log.d(LOG_TAG, i + " " +  childLeft + " " + childTop + " " + childWidth + " " + childHeight + " " + lineHeight);
            alHeightLines.set(line, lineHeight);

            alLayout.add(new Integer[] { childLeft, childTop, childWidth, childHeight, line });

            childLeft += paddingHorizontal + childWidth;
        }

        // j advances only for visible children, matching the entries added above, because both
        // loops skip the same GONE children.
        for (int i = 0, j = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            Integer[] layout = alLayout.get(j++);
            line = layout[4];
            // centrar verticalmente el hijo dentro de su línea
            int pad = (alHeightLines.get(line) - layout[3]) / 2;

            Log.d(LOG_TAG, i + " line = " + line + " lineHeight = " + alHeightLines.get(line) + " pad = " + pad);

            // Example: a 40 px child in a 60 px line gets pad 10, so it spans from its line top
            // plus 10 to its line top plus 50.
            child.layout(
                    layout[0],
                    layout[1] + pad,
                    layout[0] + layout[2],
                    layout[1] + layout[3] + pad
            );
        }
    }

}

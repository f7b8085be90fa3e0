/*
 * Lays out an image followed by a text label in a horizontal row, centred vertically. Both
 * constructors build the same two children through init. The XML constructor first reads the text,
 * image, image size and text colour from the styled attributes. The setters then change the text
 * or the image in place.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.ScreenHelper;

public class AdvancedTextView extends LinearLayout
{
    /**
     * Both children are created once in init, which each constructor calls, so the setters can use
     * them directly.
     */
    private ImageView imageView = null;
    private TextView textView = null;


    /**
     * Builds the children with the attribute defaults: no text or image, 18 dp, black.
     */
    public AdvancedTextView(Context context)
    {
        super(context);

        init(null, null, ScreenHelper.instance().dpiToPx(18), Color.BLACK);
    }


    public AdvancedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdvancedTextView, 0, 0);
        String text = ta.getString(R.styleable.AdvancedTextView_text);
        Drawable image = ta.getDrawable(R.styleable.AdvancedTextView_image);
        // When the attributes are absent, the image size falls back to dpiToPx(18) and the text
        // colour to black. The array is recycled only after every value has been read.
        int imageSize = ta.getDimensionPixelSize(R.styleable.AdvancedTextView_imageSize, ScreenHelper.instance().dpiToPx(18));
        int textColor = ta.getColor(R.styleable.AdvancedTextView_textColor, Color.BLACK);
        ta.recycle();

        init(text, image, imageSize, textColor);
    }


    private void init(String text, Drawable image, int imageSize, int textColor)
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        imageView = new ImageView(getContext());
        imageView.setImageDrawable(image);

        textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(textColor);

        addView(imageView);
        addView(textView);

        // Layout params exist only after addView, which gives each child default LinearLayout
        // params. That is why the square image size and the text margin are set afterwards; the
        // cast below depends on it.
        imageView.getLayoutParams().height = imageSize;
        imageView.getLayoutParams().width = imageSize;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        lp.setMargins(ScreenHelper.instance().dpiToPx(8), 0, 0, 0);
        textView.setLayoutParams(lp);
    }

    public void setText(String text)
    {
        textView.setText(text);
    }


    public void setImageResource (int id)
    {
        imageView.setImageResource(id);
    }
}

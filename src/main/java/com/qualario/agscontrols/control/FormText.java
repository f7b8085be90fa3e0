/*
 * Inflates the formtext layout into a vertical block with a title, a text and an icon, looked up
 * by id on each use instead of kept in fields. Built from XML, it takes its title, text, icon,
 * background colour and title colour from the styled attributes.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;

public class FormText extends LinearLayout
{
    public FormText(Context context)
    {
        super(context);
        init(context, null);
    }


    public FormText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);

    }


    public FormText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Looks up tvText on each call, so the formtext layout must contain that id.
     */
    public void setText (String text)
    {
        ((TextView)findViewById(R.id.tvText)).setText(text);
    }


    public void setIcon (int id)
    {
        ((ImageView)findViewById(R.id.ivIcon)).setImageResource(id);

    }


    private void init(Context context, AttributeSet attrs)
    {
        setOrientation(LinearLayout.VERTICAL);
        // This background lasts only for instances built in code. With attributes, it is replaced
        // by backColor, which defaults to the white colour resource.
        setBackgroundColor(getResources().getColor(R.color.graye));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.formtext, this, true);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FormText, 0, 0);
            String title = ta.getString(R.styleable.FormText_formTitle);
            String text = ta.getString(R.styleable.FormText_formText);
            Drawable icon = ta.getDrawable(R.styleable.FormText_formIcon);
            int backColor = ta.getColor(R.styleable.FormText_backColor, getResources().getColor(R.color.white));
            int titleColor = ta.getColor(R.styleable.FormText_titleColor, Color.WHITE);
            ta.recycle();

            setBackgroundColor(backColor);

            ((TextView)findViewById(R.id.tvTitle)).setText(title);
            ((TextView)findViewById(R.id.tvText)).setText(text);
            ((ImageView)findViewById(R.id.ivIcon)).setImageDrawable(icon);

            // White doubles as the unset marker. Only another colour recolours the title and tints
            // the icon, so an explicit white leaves both as the layout defines them.
            if (titleColor != Color.WHITE) {
                ((TextView) findViewById(R.id.tvTitle)).setTextColor(titleColor);
                ((ImageView) findViewById(R.id.ivIcon)).setColorFilter(titleColor);
            }
        }

    }


}

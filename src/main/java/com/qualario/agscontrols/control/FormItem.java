/*
 * Inflates the formitem layout into this frame to build a form row with a title, a text and an
 * icon. init finds the three child views and applies the shared font to both texts. When built
 * from XML, it fills them from the formitem_* attributes. setText and setIcon update the text and
 * the image afterwards.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.FontHelper;

public class FormItem extends FrameLayout
{
    /**
     * Found by id in init, so the formitem layout must provide tvTitle, tvText and ivIcon for the
     * setters to work.
     */
    private TextView tvTitle = null;
    private TextView tvText = null;
    private ImageView ivIcon = null;


    public FormItem(Context context)
    {
        super(context);
        init(context, null);
    }


    public FormItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }


    public FormItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    public void setText (String text)
    {
        tvText.setText(text);
    }


    public void setIcon (int id)
    {
        ivIcon.setImageResource(id);
    }


    private void init(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.formitem, this, true);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvText = (TextView) findViewById(R.id.tvText);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        FontHelper.instance().setFont(tvTitle);
        FontHelper.instance().setFont(tvText);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FormItem, 0, 0);
            String title = ta.getString(R.styleable.FormItem_formitem_title);
            String text = ta.getString(R.styleable.FormItem_formitem_text);
            Drawable icon = ta.getDrawable(R.styleable.FormItem_formitem_icon);
            ta.recycle();

            tvTitle.setText(title);
            tvText.setText(text);

            // Without an icon attribute, the icon view is hidden rather than left blank. Items
            // built in code keep whatever the layout shows.
            if (icon != null)
                ivIcon.setImageDrawable(icon);
            else
                ivIcon.setVisibility(GONE);
        }
    }
}

package com.qualario.agscontrols;

public final class R {
    public static final class attr {
        /** <p>Must be an integer value, such as "<code>100</code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int section_id=0x7f010008;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int chartColor=0x7f01001a;
        /** <p>May be an integer value, such as "<code>100</code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int chartPaddingIcon=0x7f01001b;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int button_linecolor=0x7f01000c;
        /** <p>May be an integer value, such as "<code>100</code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int image=0x7f010016;
        /** <p>May be an integer value, such as "<code>100</code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int imageSize=0x7f010017;
        /** <p>Must be a integer value (such as "<code>100</code>") or a fraction (such as "<code>100%</code>").
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int textSize=0x7f010011;
        /** <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int label=0x7f010012;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int labelColor=0x7f010013;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int iconLeft=0x7f010014;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int button_icon_tint=0x7f01000d;
        /** <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int button_labelRes=0x7f01000b;
        /** Button's label text size */
        public static final int button_labelSize=0x7f010010;
        /** <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int formTitle=0x7f010034;
        /** <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int formIcon=0x7f010033;
        /** <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int chartIcon=0x7f010019;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int iconRight=0x7f010015;
        /** <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int text=0x7f010001;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int button_icon=0x7f010009;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th></tr>
<tr><td><code>horizontal</code></td><td>0</td></tr>
<tr><td><code>vertical</code></td><td>1</td></tr>
</table> */
        public static final int button_layout=0x7f01000e;
        /** Reference to a drawable resource. Use <code>"@[+][<i>package</i>:]drawable/<i>drawable_name</i>"</code> or <code>"?[<i>package</i>:][<i>theme</i>/]attr/<i>attr_name</i>"</code>.
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int formitem_icon=0x7f010030;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int button_selected=0x7f01000f;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int backColor=0x7f010036;
        /** <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int formitem_text=0x7f010032;
        /** <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int formitem_title=0x7f010031;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int textColor=0x7f010018;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int titleColor=0x7f010037;
        /** <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int button_label=0x7f01000a;
        /** <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;
<p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>". */
        public static final int formText=0x7f010035;
    }
    public static final class color {
        /** black */
        public static final int black=0x7f0c0029;
        /** white color */
        public static final int white=0x7f0c0051;
        public static final int graye=0x7f0c0043;
        public static final int advancedactionbar_background=0x7f0c0001;
        public static final int advancedactionbar_notification_warn=0x7f0c0006;
        public static final int advancedactionbar_notification=0x7f0c0002;
        public static final int grayb=0x7f0c0040;
        public static final int graya=0x7f0c003f;
        public static final int grayd=0x7f0c0042;
        public static final int grayc=0x7f0c0041;
        public static final int advancedactionbar_notification_info=0x7f0c0003;
        public static final int advancedactionbar_notification_othe=0x7f0c0004;
        public static final int grayf8=0x7f0c0046;
        public static final int grayf=0x7f0c0045;
        public static final int gray6=0x7f0c003b;
        public static final int gray7=0x7f0c003c;
        public static final int advancedactionbar_notification_succ=0x7f0c0005;
        public static final int graye8=0x7f0c0044;
        public static final int gray8=0x7f0c003d;
        public static final int advancedbutton_background_pressed=0x7f0c0007;
        public static final int advanceddialog_content_background=0x7f0c000b;
        public static final int advanceddialog_button_text_default=0x7f0c0009;
        public static final int advanceddialog_footer_background=0x7f0c000c;
        public static final int advancedbutton_background_selected=0x7f0c0008;
        public static final int gray3=0x7f0c0038;
        public static final int gray2=0x7f0c0037;
        public static final int advanceddialog_header_background=0x7f0c000d;
        public static final int gray4=0x7f0c0039;
        public static final int advancedspinner_item_background_selected=0x7f0c000e;
        public static final int gray9=0x7f0c003e;
        public static final int advanceddialog_button_text=0x7f0c0052;
        public static final int gray5=0x7f0c003a;
        public static final int advanceddialog_button_text_pressed=0x7f0c000a;
        public static final int gray1=0x7f0c0036;
    }
    public static final class dimen {
        /** Dimension applied to the padding of icons.\n\n<p>This will be a dimension, in the form
<code><i>floating point number</i>px</code> corresponding to real pixels. */
        public static final int advancedbutton_icon_padding=0x7f0b0006;
    }
    public static final class drawable {
        public static final int ic_alert_circle_black_36dp=0x7f020027;
        public static final int ic_alert_circle_black_24dp=0x7f020026;
        /** Button's background for Top Dialog */
        public static final int topdialog_button_background=0x7f020209;
        public static final int background_formitem=0x7f02000b;
        public static final int ic_check_circle_white_18dp=0x7f020079;
        public static final int ic_alert_circle_black_18dp=0x7f020025;
        public static final int ic_check_circle_white_36dp=0x7f02007b;
        public static final int ic_check_circle_white_24dp=0x7f02007a;
        public static final int ic_check_circle_grey600_36dp=0x7f020077;
        public static final int ic_check_circle_grey600_24dp=0x7f020076;
        public static final int advancedspinner_background=0x7f020002;
        public static final int ic_check_circle_grey600_18dp=0x7f020075;
        public static final int advancedactionbar_lin=0x7f020000;
        public static final int advancedbutton_background=0x7f020001;
        public static final int ic_check_circle_black_18dp=0x7f020071;
        public static final int ic_close_circle_grey600_48dp=0x7f0200c0;
        public static final int ic_alert_circle_grey600_48dp=0x7f02002c;
        public static final int ic_alert_circle_grey600_36dp=0x7f02002b;
        public static final int ic_alert_circle_grey600_24dp=0x7f02002a;
        public static final int ic_alert_circle_grey600_18dp=0x7f020029;
        public static final int ic_close_circle_black_48dp=0x7f0200bc;
        public static final int ic_close_circle_grey600_24dp=0x7f0200be;
        public static final int ic_close_circle_grey600_18dp=0x7f0200bd;
        public static final int ic_check_circle_black_24dp=0x7f020072;
        public static final int ic_close_circle_white_18dp=0x7f0200c1;
        public static final int ic_alert_circle_white_48dp=0x7f020030;
        public static final int ic_close_circle_white_36dp=0x7f0200c3;
        public static final int ic_alert_circle_white_36dp=0x7f02002f;
        public static final int ic_close_circle_black_24dp=0x7f0200ba;
        public static final int ic_close_circle_black_18dp=0x7f0200b9;
        public static final int ic_close_circle_grey600_36dp=0x7f0200bf;
        public static final int ic_close_circle_white_24dp=0x7f0200c2;
        public static final int ic_close_circle_white_48dp=0x7f0200c4;
        public static final int ic_alert_circle_white_24dp=0x7f02002e;
        public static final int ic_alert_circle_white_18dp=0x7f02002d;
        public static final int ic_check_circle_grey600_48dp=0x7f020078;
        public static final int ic_check_circle_white_48dp=0x7f02007c;
        public static final int advancedspinner_item_background=0x7f020003;
        public static final int ic_check_circle_black_36dp=0x7f020073;
        public static final int ic_close_circle_black_36dp=0x7f0200bb;
        public static final int ic_check_circle_black_48dp=0x7f020074;
        public static final int ic_alert_circle_black_48dp=0x7f020028;
    }
    public static final class id {
        public static final int ivIcon=0x7f0e0066;
        public static final int llContainer=0x7f0e0060;
        public static final int tvFecha=0x7f0e00ee;
        public static final int AdvancedActionBar_llContainer=0x7f0e0054;
        public static final int vBackground=0x7f0e00fe;
        public static final int AdvancedBarDialog_tvMessage=0x7f0e005a;
        public static final int AdvancedBarDialog_llContainer=0x7f0e0059;
        public static final int llCancel=0x7f0e00ff;
        public static final int tvOk=0x7f0e0064;
        public static final int tvNotification=0x7f0e0058;
        public static final int ivIcono=0x7f0e0069;
        public static final int llLine=0x7f0e0055;
        public static final int llButton=0x7f0e0065;
        public static final int llFooter=0x7f0e0062;
        public static final int tvTitulo=0x7f0e0068;
        public static final int llNotification=0x7f0e0057;
        public static final int tvButton2=0x7f0e00d9;
        public static final int tvLabel=0x7f0e0067;
        public static final int tvButton1=0x7f0e00d7;
        public static final int llButton1=0x7f0e00d6;
        public static final int tvText=0x7f0e006e;
        public static final int AdvancedBarContainerButtons_abOk=0x7f0e005c;
        public static final int AdvancedBarContainerButtons_abCancel=0x7f0e005d;
        public static final int tvTitle=0x7f0e006a;
        public static final int tvMessage=0x7f0e0061;
        public static final int AdvancedBarContainerButtons_tvText=0x7f0e005b;
        public static final int tvCancel=0x7f0e0063;
        public static final int llHeader=0x7f0e005f;
        public static final int vLeftLine=0x7f0e005e;
        public static final int llButton2=0x7f0e00d8;
        public static final int ivLine=0x7f0e0056;
    }
    public static final class layout {
        /** Layout para Dialog avanzado */
        public static final int advanceddialog=0x7f040009;
        public static final int formitem=0x7f04001f;
        /** Advanced ActionBar */
        public static final int advancedactionbar=0x7f040006;
        public static final int tabweek_item=0x7f04004b;
        public static final int advancedspinner_title=0x7f040015;
        public static final int advancedbardialog=0x7f040007;
        public static final int advancedspinner_item=0x7f040010;
        public static final int advancedbardialog_buttons=0x7f040008;
        public static final int advancedrbutton_horizontal=0x7f04000b;
        public static final int advancedrbutton_vertical=0x7f04000c;
        public static final int advanced_progress_dialog=0x7f040005;
        /** Layout para Dialog que aparece en la parte superior de la pantalla */
        public static final int topdialog=0x7f040053;
        public static final int formtext=0x7f040020;
        public static final int advancedrbutton=0x7f04000a;
        public static final int advancedspinner_header=0x7f04000d;
    }
    public static final class styleable {
/** 
         Attributes that can be used with a AdvancedTextView.
         <p>Includes the following attributes:</p>
         <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #AdvancedTextView_image com.qualario.agscontrols:image}</code></td><td></td></tr>
          <tr><td><code>{@link #AdvancedTextView_imageSize com.qualario.agscontrols:imageSize}</code></td><td></td></tr>
          <tr><td><code>{@link #AdvancedTextView_text com.qualario.agscontrols:text}</code></td><td></td></tr>
          <tr><td><code>{@link #AdvancedTextView_textColor com.qualario.agscontrols:textColor}</code></td><td></td></tr>
          </table>
          @see #AdvancedTextView_image
          @see #AdvancedTextView_imageSize
          @see #AdvancedTextView_text
          @see #AdvancedTextView_textColor
         */
        public static final int[] AdvancedTextView = {
            0x7f010001, 0x7f010016, 0x7f010017, 0x7f010018
        };
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#image}
          attribute's value can be found in the {@link #AdvancedTextView} array.


          <p>Must be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:image
        */
        public static final int AdvancedTextView_image = 1;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#imageSize}
          attribute's value can be found in the {@link #AdvancedTextView} array.


          <p>Must be a integer value (such as "<code>100</code>") or a fraction (such as "<code>100%</code>").
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:imageSize
        */
        public static final int AdvancedTextView_imageSize = 2;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#text}
          attribute's value can be found in the {@link #AdvancedTextView} array.


          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:text
        */
        public static final int AdvancedTextView_text = 0;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#textColor}
          attribute's value can be found in the {@link #AdvancedTextView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:textColor
        */
        public static final int AdvancedTextView_textColor = 3;
        /** 
         Attributes that can be used with a AdvancedTextInput.
         <p>Includes the following attributes:</p>
         <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #AdvancedTextInput_iconLeft com.qualario.agscontrols:iconLeft}</code></td><td></td></tr>
          <tr><td><code>{@link #AdvancedTextInput_iconRight com.qualario.agscontrols:iconRight}</code></td><td></td></tr>
          <tr><td><code>{@link #AdvancedTextInput_label com.qualario.agscontrols:label}</code></td><td></td></tr>
          <tr><td><code>{@link #AdvancedTextInput_labelColor com.qualario.agscontrols:labelColor}</code></td><td></td></tr>
          <tr><td><code>{@link #AdvancedTextInput_textSize com.qualario.agscontrols:textSize}</code></td><td></td></tr>
          </table>
          @see #AdvancedTextInput_iconLeft
          @see #AdvancedTextInput_iconRight
          @see #AdvancedTextInput_label
          @see #AdvancedTextInput_labelColor
          @see #AdvancedTextInput_textSize
         */
        public static final int[] AdvancedTextInput = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015
        };
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#iconLeft}
          attribute's value can be found in the {@link #AdvancedTextInput} array.


          <p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:iconLeft
        */
        public static final int AdvancedTextInput_iconLeft = 3;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#iconRight}
          attribute's value can be found in the {@link #AdvancedTextInput} array.


          <p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:iconRight
        */
        public static final int AdvancedTextInput_iconRight = 4;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#label}
          attribute's value can be found in the {@link #AdvancedTextInput} array.


          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:label
        */
        public static final int AdvancedTextInput_label = 1;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#labelColor}
          attribute's value can be found in the {@link #AdvancedTextInput} array.


          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:labelColor
        */
        public static final int AdvancedTextInput_labelColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#textSize}
          attribute's value can be found in the {@link #AdvancedTextInput} array.


          <p>May be an integer value, such as "<code>100</code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:textSize
        */
        public static final int AdvancedTextInput_textSize = 0;
        /** 
         Attributes that can be used with a BooleanRangeChart.
         <p>Includes the following attributes:</p>
         <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #BooleanRangeChart_chartColor com.qualario.agscontrols:chartColor}</code></td><td></td></tr>
          <tr><td><code>{@link #BooleanRangeChart_chartIcon com.qualario.agscontrols:chartIcon}</code></td><td></td></tr>
          <tr><td><code>{@link #BooleanRangeChart_chartPaddingIcon com.qualario.agscontrols:chartPaddingIcon}</code></td><td></td></tr>
          </table>
          @see #BooleanRangeChart_chartColor
          @see #BooleanRangeChart_chartIcon
          @see #BooleanRangeChart_chartPaddingIcon
         */
        public static final int[] BooleanRangeChart = {
            0x7f010019, 0x7f01001a, 0x7f01001b
        };
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#chartColor}
          attribute's value can be found in the {@link #BooleanRangeChart} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:chartColor
        */
        public static final int BooleanRangeChart_chartColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#chartIcon}
          attribute's value can be found in the {@link #BooleanRangeChart} array.


          <p>Must be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:chartIcon
        */
        public static final int BooleanRangeChart_chartIcon = 0;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#chartPaddingIcon}
          attribute's value can be found in the {@link #BooleanRangeChart} array.


          <p>May be an integer value, such as "<code>100</code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:chartPaddingIcon
        */
        public static final int BooleanRangeChart_chartPaddingIcon = 2;
        /** 
         
        
 The following attributes configure the two buttons of the button bar.
        
        <p>Includes the following attributes:</p>
         <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #AdvancedButtonBarSection_section_id com.qualario.agscontrols:section_id}</code></td><td>
          
          
          Configuration flag for the section
          
          </td></tr>
          </table>
          @see #AdvancedButtonBarSection_section_id
         */
        public static final int[] AdvancedButtonBarSection = {
            0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#section_id}
          attribute's value can be found in the {@link #AdvancedButtonBarSection} array.

          <p>Use "1" for the left (or top) section,
            use  "2" for the right (or bottom) section.
            </p>

          <p>Must be an integer value, such as "<code>100</code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:section_id
        */
        public static final int AdvancedButtonBarSection_section_id = 0;
        /** 
         Attributes that can be used with a AdvancedRButton.
         <p>Includes the following attributes:</p>
         <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #AdvancedRButton_button_icon com.qualario.agscontrols:button_icon}</code></td><td>
          
          
          Button's icon
          
          </td></tr>
          <tr><td><code>{@link #AdvancedRButton_button_icon_tint com.qualario.agscontrols:button_icon_tint}</code></td><td>
          
          
          Button's icon tint
          
          </td></tr>
          <tr><td><code>{@link #AdvancedRButton_button_label com.qualario.agscontrols:button_label}</code></td><td>
          
          
          Button's text
          
          </td></tr>
          <tr><td><code>{@link #AdvancedRButton_button_labelRes com.qualario.agscontrols:button_labelRes}</code></td><td>
          
          
          String Resource used to be displayed in the button.
          
          </td></tr>
          <tr><td><code>{@link #AdvancedRButton_button_labelSize com.qualario.agscontrols:button_labelSize}</code></td><td>
          
          
          Button's label text size
          
          </td></tr>
          <tr><td><code>{@link #AdvancedRButton_button_layout com.qualario.agscontrols:button_layout}</code></td><td>
          
          
          Button's layout
          
          </td></tr>
          <tr><td><code>{@link #AdvancedRButton_button_linecolor com.qualario.agscontrols:button_linecolor}</code></td><td>
          
          
          Button's left/top line color
          
          </td></tr>
          <tr><td><code>{@link #AdvancedRButton_button_selected com.qualario.agscontrols:button_selected}</code></td><td>
          
          
          Button's selection
          
          </td></tr>
          </table>
          @see #AdvancedRButton_button_icon
          @see #AdvancedRButton_button_icon_tint
          @see #AdvancedRButton_button_label
          @see #AdvancedRButton_button_labelRes
          @see #AdvancedRButton_button_labelSize
          @see #AdvancedRButton_button_layout
          @see #AdvancedRButton_button_linecolor
          @see #AdvancedRButton_button_selected
         */
        public static final int[] AdvancedRButton = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#button_icon}
          attribute's value can be found in the {@link #AdvancedRButton} array.

          <p>Use the drawable id, but can also be prepended by "ic:" to specify it is an icon, so it isn't required to
            find it in res/drawable folders.
            </p>

          <p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:button_icon
        */
        public static final int AdvancedRButton_button_icon = 0;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#button_icon_tint}
          attribute's value can be found in the {@link #AdvancedRButton} array.


          <p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:button_icon_tint
        */
        public static final int AdvancedRButton_button_icon_tint = 4;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#button_label}
          attribute's value can be found in the {@link #AdvancedRButton} array.


          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:button_label
        */
        public static final int AdvancedRButton_button_label = 1;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#button_labelRes}
          attribute's value can be found in the {@link #AdvancedRButton} array.


          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:button_labelRes
        */
        public static final int AdvancedRButton_button_labelRes = 2;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#button_labelSize}
          attribute's value can be found in the {@link #AdvancedRButton} array.


          <p>Must be a integer value (such as "<code>100</code>") or a fraction (such as "<code>100%</code>").
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:button_labelSize
        */
        public static final int AdvancedRButton_button_labelSize = 7;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#button_layout}
          attribute's value can be found in the {@link #AdvancedRButton} array.

          <p>Use "0" for horizontal layout (icon on left, and label on right)
            or use "1" for vertical layout (icon on top, label below).
            </p>

          <p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".

<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>horizontal</code></td><td>0</td><td></td></tr>
<tr><td><code>vertical</code></td><td>1</td><td></td></tr>
</table>          @attr name com.qualario.agscontrols:button_layout
        */
        public static final int AdvancedRButton_button_layout = 5;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#button_linecolor}
          attribute's value can be found in the {@link #AdvancedRButton} array.

          <p>Use the color id.
            </p>

          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:button_linecolor
        */
        public static final int AdvancedRButton_button_linecolor = 3;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#button_selected}
          attribute's value can be found in the {@link #AdvancedRButton} array.

          <p>Use "true" to indicate the button is selected, "false" in other case
            </p>

          <p>May be a boolean value, such as "<code>true</code>" or
         "<code>false</code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:button_selected
        */
        public static final int AdvancedRButton_button_selected = 6;
        /** 
         
        
 TextView for data display ... 
        <p>Includes the following attributes:</p>
         <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #FormItem_formitem_icon com.qualario.agscontrols:formitem_icon}</code></td><td>
          
          
          FormItem Icon
          
          </td></tr>
          <tr><td><code>{@link #FormItem_formitem_text com.qualario.agscontrols:formitem_text}</code></td><td>
          
          
          FormItem's text
          
          </td></tr>
          <tr><td><code>{@link #FormItem_formitem_title com.qualario.agscontrols:formitem_title}</code></td><td>
          
          
          FormItem's title
          
          </td></tr>
          </table>
          @see #FormItem_formitem_icon
          @see #FormItem_formitem_text
          @see #FormItem_formitem_title
         */
        public static final int[] FormItem = {
            0x7f010030, 0x7f010031, 0x7f010032
        };
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#formitem_icon}
          attribute's value can be found in the {@link #FormItem} array.

          <p>Must be a reference to another resource, such as R.drawable.check_icon
            </p>

          <p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:formitem_icon
        */
        public static final int FormItem_formitem_icon = 0;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#formitem_text}
          attribute's value can be found in the {@link #FormItem} array.

          <p>Must be a String Resource, or String constant
            </p>

          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:formitem_text
        */
        public static final int FormItem_formitem_text = 2;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#formitem_title}
          attribute's value can be found in the {@link #FormItem} array.

          <p>Must be a String Resource, or String Constant
            </p>

          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:formitem_title
        */
        public static final int FormItem_formitem_title = 1;
        /** 
         
        
 <p>Sample</p>
 <pre><code>
 &lt;com.qualario.components.FormText 
             xmlns:ags="http://schemas.android.com/apk/res/com.qualario.test"
             android:id="@+id/fmtHomeFont"
             android:textAlignment="center"
             android:text="Home"
             ags:formIcon="@drawable/ic_home_black_24dp"
             ags:formText="Home form text"
             ags:formTitle="HOME"
             android:layout_width="wrap_content"
             android:layout_height="wrap_content" /&gt;
         </code></pre>
        <p>Includes the following attributes:</p>
         <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #FormText_backColor com.qualario.agscontrols:backColor}</code></td><td>
          
          
          Back color for the text
          
          </td></tr>
          <tr><td><code>{@link #FormText_formIcon com.qualario.agscontrols:formIcon}</code></td><td>
          
          
          Form's icon
          
          </td></tr>
          <tr><td><code>{@link #FormText_formText com.qualario.agscontrols:formText}</code></td><td>
          
          
          Form's text label
          
          </td></tr>
          <tr><td><code>{@link #FormText_formTitle com.qualario.agscontrols:formTitle}</code></td><td>
          
          
          Form's title
          
          </td></tr>
          <tr><td><code>{@link #FormText_titleColor com.qualario.agscontrols:titleColor}</code></td><td>
          
          
          Color for the title
          
          </td></tr>
          </table>
          @see #FormText_backColor
          @see #FormText_formIcon
          @see #FormText_formText
          @see #FormText_formTitle
          @see #FormText_titleColor
         */
        public static final int[] FormText = {
            0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
            0x7f010037
        };
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#backColor}
          attribute's value can be found in the {@link #FormText} array.

          <p>Use a color ID
            </p>

          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:backColor
        */
        public static final int FormText_backColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#formIcon}
          attribute's value can be found in the {@link #FormText} array.

          <p>May be a drawable ID
            </p>

          <p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:formIcon
        */
        public static final int FormText_formIcon = 0;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#formText}
          attribute's value can be found in the {@link #FormText} array.

          <p>May be a String Resource or string constant
            </p>

          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:formText
        */
        public static final int FormText_formText = 2;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#formTitle}
          attribute's value can be found in the {@link #FormText} array.

          <p>May be a String Resource, or just a String constant.
            </p>

          <p>Must be a string value, using "<code>\\;</code>" to escape characters such as
"<code>\\n</code>" or "<code>\\uxxxx</code>" for a unicode character;

<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:formTitle
        */
        public static final int FormText_formTitle = 1;
        /**
          <p>This symbol is the offset where the {@link com.qualario.agscontrols.R.attr#titleColor}
          attribute's value can be found in the {@link #FormText} array.

          <p>Use a color ID
            </p>

          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
<p>May be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or a theme attribute
in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
          @attr name com.qualario.agscontrols:titleColor
        */
        public static final int FormText_titleColor = 4;
    };
    public static final class string {
        public static final int app_name=0x7f090002;
    }
}

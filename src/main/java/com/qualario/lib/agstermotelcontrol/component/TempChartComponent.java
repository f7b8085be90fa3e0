/*
 * Draws a one-day temperature chart: the x axis spans 0 to 1440 minutes, the y axis is scaled
 * between the lowest and highest readings, and each tag gets its own line. onDraw paints the
 * background and ticks, hour labels, the lines, max/min markers, value bubbles for one selected
 * tag, and a per-tag summary table, in that order. getSegment is called from several draw steps;
 * it returns pixels per degree and also refreshes the shared extremes and per-tag summaries that
 * later steps read. setData supplies the readings, and switchLabels changes which tag gets value
 * labels.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qualario.agscontrols.util.FontHelper;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.agscontrols.util.ScreenHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TempChartComponent extends View {
    private final int baseColor = Color.parseColor("#b2b4bf");
    private final int dataColor1 = Color.parseColor("#57c8f2");
    private final int dataColor2 = Color.parseColor("#a9d96c");
    private final int maxminColor = Color.parseColor("#cb4141");
    private final int dataTextColor1 = Color.parseColor("#327e9a");
    private final int dataTextColor2 = Color.parseColor("#597930");
    private final int dataBackColor1 = Color.parseColor("#2257c8f2");
    private final int dataBackColor2 = Color.parseColor("#33a9d96c");
    private final int maxminBackColor = Color.parseColor("#bbcb4141");
    private final int resumeTextColor = Color.parseColor("#555555");
    private final Paint strokeBase = new Paint();
    private final Paint strokeDashedBase = new Paint();
    private final Paint strokeDashedMaxmin = new Paint();
    private final Paint fillBase = new Paint();
    private final Paint textBase = new Paint();
    private final Paint fillData = new Paint();
    private final Paint maxminData = new Paint();
    private final Paint strokeData = new Paint();
    private final Paint textData = new Paint();
    private final Paint fillBackTextData = new Paint();
    private final Paint maxminBackTextData = new Paint();
    private final Paint resumeText = new Paint();
    /**
     * Top edge of the plot band, 56dp below the view's top; the hour labels and the date are drawn
     * above it.
     */
    private final int yTop = ScreenHelper.instance().dpiToPx(56);
    /**
     * Bottom edge of the plot band, recomputed by drawBase on every draw; it is 0 until the first
     * draw, so every other draw step depends on drawBase running first.
     */
    private int yBottom = 0;
    private final float radius1 = ScreenHelper.instance().dpiToPx(4);
    private final float radius2 = ScreenHelper.instance().dpiToPx(5);
    private final float radiusData = ScreenHelper.instance().dpiToPx(4);
    private final float radiusDataSelected = ScreenHelper.instance().dpiToPx(6);
    private final float margin1 = ScreenHelper.instance().dpiToPx(12);
    private final float marginLeft = ScreenHelper.instance().dpiToPx(24);
    private final float marginRight = ScreenHelper.instance().dpiToPx(24);
    /**
     * Gap kept between the extreme readings and the band edges: with getSegment's scale, the
     * highest reading lands at yTop + yMarginData and the lowest at yBottom - yMarginData.
     */
    private final float yMarginData = ScreenHelper.instance().dpiToPx(32);
    private final float paddingTextData = ScreenHelper.instance().dpiToPx(4);
    private final float radiusTextData = ScreenHelper.instance().dpiToPx(3);
    /**
     * Running extremes over all readings. They start at opposite limits so the first reading
     * replaces both, and only setData resets them, so repeated getSegment calls on the same data
     * leave them unchanged.
     */
    private double minYValue = Double.MAX_VALUE;
    private double  maxYValue = -Double.MAX_VALUE;
    /**
     * Readings that hold the extremes; the comparisons are strict, so on a tie the first such
     * reading in data order is kept.
     */
    private ITempChartData.ITempChartValue chartDataValueMax = null;
    private ITempChartData.ITempChartValue chartDataValueMin = null;
    /**
     * Per-tag summary, rebuilt on each getSegment call; LinkedHashMap keeps first-seen tag order,
     * which fixes the column order in drawResume.
     */
    private Map<String, ResumeItem> resumeItems = new LinkedHashMap<>();
    /**
     * Minutes between tick marks in drawBase; it must be positive, because zero never advances the
     * tick loop.
     */
    private int divisionMinutes = 60;
    private List<ITempChartData> data = new ArrayList<>();
    /**
     * Grows as drawData meets new tags, in first-seen order; indexLabels picks from it the tag
     * that drawLabels labels.
     */
    private List<String> tags = new ArrayList<>();
    private int indexLabels = 0;

    public TempChartComponent(Context context) {
        super(context);
        init();
    }

    public TempChartComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns the internal list itself, not a copy, so a caller's changes show at the next redraw.
     */
    public List<ITempChartData> getData() {
        return data;
    }

    /**
     * A null or empty list is ignored and the previous data stays. Otherwise the contents are
     * copied into the internal list, and the extremes are reset so the next getSegment recomputes
     * them from the new readings.
     */
    public void setData(List<ITempChartData> data) {
        if (data != null && data.size() != 0) {
            minYValue = Double.MAX_VALUE;
            maxYValue = -Double.MAX_VALUE;
            this.data.clear();
            this.data.addAll(data);
            invalidate();
        }
    }

    /**
     * Cycles the labelled tag, e.g. with two tags 0 → 1 → 0. It does nothing until a draw has
     * collected tags.
     */
    public void switchLabels() {
        if (tags.size() != 0) {
            indexLabels = (indexLabels + 1) % tags.size();
            invalidate();
        }
    }

    public int getDivisionMinutes() {
        return divisionMinutes;
    }

    /**
     * Does not invalidate, so the new spacing appears only at the next redraw.
     */
    public void setDivisionMinutes(int divisionMinutes) {
        this.divisionMinutes = divisionMinutes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: drawBase sets yBottom for everything after it, drawData fills tags for
        // drawLabels, and drawResume reads the resumeItems left by the last getSegment call.
        drawBase(canvas);
        drawXText(canvas);
        drawData(canvas);
        drawMaxMin(canvas);
        drawLabels(canvas);
        drawResume(canvas);
    }

    private void init() {
        setClickable(true);

        fillBase.setColor(baseColor);
        fillBase.setAntiAlias(true);
        fillBase.setStyle(Paint.Style.FILL);
        strokeBase.setColor(baseColor);
        strokeBase.setStrokeWidth(ScreenHelper.instance().dpiToPx(1));
        strokeBase.setAntiAlias(true);
        strokeBase.setStyle(Paint.Style.STROKE);
        strokeDashedBase.setColor(baseColor);
        strokeDashedBase.setStrokeWidth(ScreenHelper.instance().dpiToPx(1));
        strokeDashedBase.setAntiAlias(true);
        strokeDashedBase.setStyle(Paint.Style.STROKE);
        // Dash pattern of 3dp drawn and 5dp gap, used for the band edges and the minor ticks; the
        // max/min lines use 4dp and 5dp.
        strokeDashedBase.setPathEffect(new DashPathEffect(new float[] { ScreenHelper.instance().dpiToPx(3), ScreenHelper.instance().dpiToPx(5) }, 0));
        strokeDashedMaxmin.setColor(maxminBackColor);
        strokeDashedMaxmin.setStrokeWidth(ScreenHelper.instance().dpiToPx(1));
        strokeDashedMaxmin.setAntiAlias(true);
        strokeDashedMaxmin.setStyle(Paint.Style.STROKE);
        strokeDashedMaxmin.setPathEffect(new DashPathEffect(new float[] { ScreenHelper.instance().dpiToPx(4), ScreenHelper.instance().dpiToPx(5) }, 0));
        textBase.setColor(baseColor);
        textBase.setTextAlign(Paint.Align.CENTER);
        textBase.setTypeface(FontHelper.instance().getTypeface());
        textBase.setTextSize(ScreenHelper.instance().dpiToPx(14));
        textBase.setAntiAlias(true);
        // fillData, textData and fillBackTextData are recoloured per tag while drawing, so these
        // colours are only starting values.
        fillData.setColor(dataColor1);
        fillData.setStrokeWidth(ScreenHelper.instance().dpiToPx(1));
        fillData.setAntiAlias(true);
        fillData.setStyle(Paint.Style.FILL);
        maxminData.setColor(maxminColor);
        maxminData.setStrokeWidth(ScreenHelper.instance().dpiToPx(1));
        maxminData.setAntiAlias(true);
        maxminData.setStyle(Paint.Style.FILL);
        strokeData.setColor(dataColor1);
        strokeData.setStrokeWidth(ScreenHelper.instance().dpiToPx(2));
        strokeData.setAntiAlias(true);
        strokeData.setStyle(Paint.Style.STROKE);
        textData.setColor(dataTextColor1);
        textData.setTextAlign(Paint.Align.CENTER);
        textData.setTypeface(FontHelper.instance().getTypeface());
        textData.setTextSize(ScreenHelper.instance().dpiToPx(10));
        textData.setAntiAlias(true);
        fillBackTextData.setColor(dataBackColor1);
        fillBackTextData.setStrokeWidth(ScreenHelper.instance().dpiToPx(1));
        fillBackTextData.setAntiAlias(true);
        fillBackTextData.setStyle(Paint.Style.FILL);
        maxminBackTextData.setColor(maxminBackColor);
        maxminBackTextData.setTextAlign(Paint.Align.LEFT);
        maxminBackTextData.setTypeface(FontHelper.instance().getTypeface());
        maxminBackTextData.setTextSize(ScreenHelper.instance().dpiToPx(12));
        maxminBackTextData.setAntiAlias(true);
        resumeText.setColor(resumeTextColor);
        resumeText.setTextAlign(Paint.Align.LEFT);
        resumeText.setTypeface(FontHelper.instance().getTypeface());
        resumeText.setTextSize(ScreenHelper.instance().dpiToPx(14));
        resumeText.setAntiAlias(true);
    }

    private void drawBase(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Leaves 128dp below the band for the summary table, whose rows reach 124dp below yBottom.
        yBottom = height - ScreenHelper.instance().dpiToPx(128);

        // Background
        float x, y;
        x = 0;
        y = 0;
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        // The white rounded background covers everything down to 23dp below yBottom; the summary
        // rows fall outside it.
        canvas.drawRoundRect(new RectF(x, y, width, yBottom + ScreenHelper.instance().dpiToPx(23)), radiusTextData, radiusTextData, whitePaint);

        // Draw ticks
        Path pathDashed = new Path();
        pathDashed.moveTo(0, yTop);
        pathDashed.lineTo(width, yTop);
        pathDashed.moveTo(0, yBottom);
        pathDashed.lineTo(width, yBottom);
        canvas.drawPath(pathDashed, strokeDashedBase);
        pathDashed.reset();
        Path path = new Path();
        // Pixels per minute across the day between the margins. E.g. 1488 px wide with 48 px of
        // margins gives 1 px per minute, so 06:00 (minute 360) sits at marginLeft + 360. The
        // margins are floats, so the division is not integer division.
        float diff = (width - marginLeft - marginRight) / 1440;
        for(int i = 0; i <= 1440; i += divisionMinutes) {
            // Multiples of 240 (every four hours) get a solid line and larger dots; the others get
            // a dashed line and smaller dots. With divisionMinutes 45, only 0, 720 and 1440 are
            // hit, so 04:00 gets no tick at all.
            if (i % 240 == 0) {
                // Vertical ticks stop margin1 short of each band edge, leaving room for the dots
                // drawn on the edges.
                path.moveTo(marginLeft + i * diff, yTop + margin1);
                path.lineTo(marginLeft + i * diff, yBottom - margin1);
                canvas.drawCircle(marginLeft + i * diff, yTop, radius2, fillBase);
                canvas.drawCircle(marginLeft + i * diff, yBottom, radius2, fillBase);
            } else {
                pathDashed.moveTo(marginLeft + i * diff, yTop + margin1);
                pathDashed.lineTo(marginLeft + i * diff, yBottom - margin1);
                canvas.drawCircle(marginLeft + i * diff, yTop, radius1, fillBase);
                canvas.drawCircle(marginLeft + i * diff, yBottom, radius1, fillBase);
            }
        }
        canvas.drawPath(path, strokeBase);
        canvas.drawPath(pathDashed, strokeDashedBase);
    }

    private void drawXText(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float diff = (width - marginLeft - marginRight) / 1440;
        // Labels are fixed at four-hour steps whatever divisionMinutes is: i / 60 gives 0, 4, …
        // 24, so there are seven labels from "00:00" to "24:00", centred on each tick and drawn
        // margin1 above yTop.
        for(int i = 0; i <= 1440; i += 240) {
            String text = String.format("%02d:00", i / 60);

            canvas.drawText(text, marginLeft + i * diff, yTop - margin1, textBase);
        }
    }

    private void drawData(Canvas canvas) {
        if (data.size() != 0) {
            float x, y;
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // Draw Date
            resumeText.setColor(Color.parseColor("#777777"));
            resumeText.setTextAlign(Paint.Align.RIGHT);
            x = width - marginRight / 2;
            y = yTop - ScreenHelper.instance().dpiToPx(34);
            canvas.drawText(data.get(0).getDateText(), x, y, resumeText);

            // Draw points
            double segment = getSegment();
            float diff = (width - marginLeft - marginRight) / 1440;
            int[] allColors = new int[] { dataColor1, dataColor2 };
            Map<String, Path> paths = new Hashtable<>();
            Map<String, Integer> colors = new Hashtable<>();
            for(int i = 0; i < data.size(); i++) {
                ITempChartData chartData = data.get(i);
                for (String tag : chartData.getTags()) {
                    // Collected on every draw; the contains check keeps each tag once.
                    if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                    ITempChartData.ITempChartValue temp = chartData.getValue(tag);
                    if (!(temp instanceof EmptyTempChartData)) {
                        x = marginLeft + temp.getXValue() * diff;
                        // The lowest reading sits yMarginData above yBottom, and each degree above
                        // it climbs segment pixels. E.g. with segment 42, a reading 2 degrees
                        // above the minimum sits 84 px higher.
                        y = (float)(yBottom - yMarginData - (temp.getYValue() - minYValue) * segment);
                        int color;
                        // Colours are assigned per draw in first-seen order and alternate between
                        // two: the first tag gets dataColor1, the second dataColor2, and a third
                        // gets dataColor1 again.
                        if (colors.containsKey(tag)) {
                            color = colors.get(tag);
                        } else {
                            color = allColors[colors.size() % allColors.length];
                            colors.put(tag, color);
                        }
                        fillData.setColor(color);

                        // Dots appear only at whole hours; other readings only add line vertices.
                        if (temp.getXValue() % 60 == 0) {
                            canvas.drawCircle(x, y, radiusData, fillData);
                        }

                        // Draw lines
                        Path path;
                        // A tag's path starts at its first non-empty reading, and later readings
                        // are appended in data order. Empty readings are skipped, so the line
                        // bridges straight across a gap.
                        if (paths.containsKey(tag)) {
                            path = paths.get(tag);
                        } else {
                            path = new Path();
                            path.moveTo(x, y);
                            paths.put(tag, path);
                        }
                        path.lineTo(x, y);
                    }
                }
            }
            // Hashtable iteration order is unspecified, so which line is drawn over another can
            // vary.
            for(String tag : paths.keySet()) {
                Path path = paths.get(tag);
                strokeData.setColor(colors.get(tag));
                canvas.drawPath(path, strokeData);
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        if (tags.size() != 0) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Draw values
            double segment = getSegment();
            float diff = (width - marginLeft - marginRight) / 1440;
            float textSize = textData.getTextSize();
            float restYOffset = ScreenHelper.instance().dpiToPx(1);
            int[] allTextColors = new int[] { dataTextColor1, dataTextColor2 };
            int[] allBackColors = new int[] { dataBackColor1, dataBackColor2 };
            Map<String, Integer> textColors = new Hashtable<>();
            Map<String, Integer> backColors = new Hashtable<>();
            // Only the selected tag is labelled, but the colour maps are still filled for every
            // tag in first-seen order. The shown tag's colours therefore come from its position
            // among the tags.
            String tagToShow = tags.get(indexLabels);
            for (int i = 0; i < data.size(); i++) {
                ITempChartData chartData = data.get(i);
                for (String tag : chartData.getTags()) {
                    int textColor;
                    if (textColors.containsKey(tag)) {
                        textColor = textColors.get(tag);
                    } else {
                        textColor = allTextColors[textColors.size() % allTextColors.length];
                        textColors.put(tag, textColor);
                    }
                    textData.setColor(textColor);
                    int backColor;
                    if (backColors.containsKey(tag)) {
                        backColor = backColors.get(tag);
                    } else {
                        backColor = allBackColors[backColors.size() % allBackColors.length];
                        backColors.put(tag, backColor);
                    }
                    fillBackTextData.setColor(backColor);
                    if (tag.compareTo(tagToShow) == 0) {
                        ITempChartData.ITempChartValue temp = chartData.getValue(tag);
                        if (!(temp instanceof EmptyTempChartData)) {
                            // Labels appear only at whole hours, matching the dots.
                            if (temp.getXValue() % 60 == 0) {
                                float x = marginLeft + temp.getXValue() * diff;
                                float y = (float) (yBottom - yMarginData - (temp.getYValue() - minYValue) * segment);
                                float w = textData.measureText(temp.getYText()) / 2;
                                // The bubble is the text width plus padding on each side, centred
                                // on x. Vertically it runs from one text height above the baseline
                                // to padding below it, shifted down 1dp; the baseline sits margin1
                                // above the point.
                                canvas.drawRoundRect(
                                        new RectF(
                                                x - w - paddingTextData,
                                                y - textSize - margin1 - paddingTextData + restYOffset,
                                                x + w + paddingTextData,
                                                y - margin1 + paddingTextData + restYOffset),
                                        radiusTextData,
                                        radiusTextData,
                                        fillBackTextData);
                                canvas.drawText(temp.getYText(), x, y - margin1, textData);
                            }
                        }
                    }
                }
            }
        }
    }

    private void drawMaxMin(Canvas canvas) {
        if (data.size() != 0) {
            float x, y;
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Draw values
            double segment = getSegment();
            float diff = (width - marginLeft - marginRight) / 1440;
            // Draw max
            if (chartDataValueMax != null) {
                // With getSegment's scale, this y always works out to yTop + yMarginData, and the
                // minimum's to yBottom - yMarginData. On a flat day both land at yBottom -
                // yMarginData.
                x = marginLeft + chartDataValueMax.getXValue() * diff;
                y = (float)(yBottom - yMarginData - (chartDataValueMax.getYValue() - minYValue) * segment);
                Path pathDashed = new Path();
                pathDashed.moveTo(marginLeft, y);
                pathDashed.lineTo(width - marginRight, y);
                canvas.drawPath(pathDashed, strokeDashedMaxmin);
                // The dot marks the reading's own time. The value is written 3dp inside the left
                // margin, margin1 / 2 above the dashed line.
                canvas.drawCircle(x, y, radius2, maxminData);
                x = marginLeft;
                canvas.drawText(chartDataValueMax.getYText(), x + ScreenHelper.instance().dpiToPx(3), y - margin1 / 2, maxminBackTextData);
            }
            // Draw min
            if (chartDataValueMin != null) {
                x = marginLeft + chartDataValueMin.getXValue() * diff;
                y = (float)(yBottom - yMarginData - (chartDataValueMin.getYValue() - minYValue) * segment);
                Path pathDashed = new Path();
                pathDashed.moveTo(marginLeft, y);
                pathDashed.lineTo(width - marginRight, y);
                canvas.drawPath(pathDashed, strokeDashedMaxmin);
                canvas.drawCircle(x, y, radius2, maxminData);
                x = marginLeft;
                canvas.drawText(chartDataValueMin.getYText(), x + ScreenHelper.instance().dpiToPx(3), y - margin1 / 2, maxminBackTextData);
            }
        }
    }

    private void drawResume(Canvas canvas) {
        if (data.size() != 0) {
            float x, y;
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // The separator runs 56dp below yBottom, from marginLeft / 2 + 8dp to 8dp short of
            // width - marginRight / 2.
            x = marginLeft / 2;
            x += ScreenHelper.instance().dpiToPx(8);
            y = yBottom + ScreenHelper.instance().dpiToPx(56);
            canvas.drawLine(x, y, width - marginRight / 2 - ScreenHelper.instance().dpiToPx(8), y, strokeBase);

            resumeText.setColor(resumeTextColor);
            resumeText.setTextAlign(Paint.Align.LEFT);
            x = marginLeft;
            // Row titles sit at 76, 100 and 124dp below yBottom. Each column below reaches the
            // same offsets (50 + 26, then + 24, + 24), so the values line up with their rows.
            y = yBottom + ScreenHelper.instance().dpiToPx(76);
            canvas.drawText("T.Máxima", x, y, resumeText);
            y += ScreenHelper.instance().dpiToPx(24);
            canvas.drawText("T.Media", x, y, resumeText);
            y += ScreenHelper.instance().dpiToPx(24);
            canvas.drawText("T.Mínima", x, y, resumeText);

            resumeText.setTextAlign(Paint.Align.CENTER);
            int i = 0;
            int[] allColors = new int[] { dataTextColor1, dataTextColor2 };
            // One column per tag, in resumeItems order; the first is centred 128dp right of
            // marginLeft and each later one 80dp further. Colours alternate as in drawData.
            for (ResumeItem resumeItem : resumeItems.values()) {
                x += ScreenHelper.instance().dpiToPx((i == 0) ? 128 : 80);
                y = yBottom + ScreenHelper.instance().dpiToPx(50);
                int color = allColors[i % allColors.length];
                resumeText.setColor(color);
                canvas.drawText("T-" + resumeItem.getTitle(), x, y, resumeText);
                fillData.setColor(color);
                // The dot is enlarged for the column whose position equals indexLabels.
                canvas.drawCircle(x - ScreenHelper.instance().dpiToPx(18), y - ScreenHelper.instance().dpiToPx(5), (indexLabels == i) ? radiusDataSelected : radiusData, fillData);
                resumeText.setColor(resumeTextColor);
                y += ScreenHelper.instance().dpiToPx(26);
                canvas.drawText(resumeItem.getMaxStr(), x, y, resumeText);
                y += ScreenHelper.instance().dpiToPx(24);
                canvas.drawText(resumeItem.getMedStr(), x, y, resumeText);
                y += ScreenHelper.instance().dpiToPx(24);
                canvas.drawText(resumeItem.getMinStr(), x, y, resumeText);
                i++;
            }
        }
    }

    private double getSegment() {
        // Summaries are rebuilt on every call; the overall extremes are not reset here and keep
        // their values until setData.
        resumeItems.clear();

        for(ITempChartData d : data) {
            for (String tag : d.getTags()) {
                // Empty values are skipped, as in the drawing loops.
                ITempChartData.ITempChartValue temp = d.getValue(tag);
                if (temp instanceof EmptyTempChartData) continue;
                ResumeItem resumeItem;
                if (resumeItems.containsKey(tag)) {
                    resumeItem = resumeItems.get(tag);
                } else {
                    resumeItem = new ResumeItem(tag);
                    resumeItems.put(tag, resumeItem);
                }
                // Per-tag max, min and running sum.
                if (temp.getYValue() > resumeItem.getMax()) {
                    resumeItem.setMax(temp.getYValue());
                }
                if (temp.getYValue() < resumeItem.getMin()) {
                    resumeItem.setMin(temp.getYValue());
                }
                resumeItem.addSum(temp.getYValue());

                // Overall extremes across all tags, which drawMaxMin marks.
                if (temp.getYValue() > maxYValue) {
                    maxYValue = temp.getYValue();
                    chartDataValueMax = temp;
                }
                if (temp.getYValue() < minYValue) {
                    minYValue = temp.getYValue();
                    chartDataValueMin = temp;
                }
            }
        }

        // E.g. 400 px between yTop and yBottom, 64 px of margins and a range of 18 to 26 degrees
        // gives 336 / 8 = 42 px per degree.
        // A flat day (all readings equal) takes a range of one degree.
        double range = maxYValue > minYValue ? maxYValue - minYValue : 1;
        // Pixels per degree; yBottom must already be set by drawBase for this to be meaningful.
        double segment = (yBottom - yTop - yMarginData * 2) / range;
        LogHelper.d("maxYValue = " + maxYValue + " minYValue = " + minYValue + " yTop = " + yTop + " yBottom = " + yBottom + " segment = " + segment);

        return segment;
    }

    public class ResumeItem {
        /**
         * Always two decimals, e.g. 21.5 gives "21.50 ºC".
         */
        private final DecimalFormat tempFormat = new DecimalFormat("0.00 ºC");
        private String title;
        /**
         * Start at opposite limits so the first reading replaces both.
         */
        private double max  = -Double.MAX_VALUE;
        private double med  = -Double.MAX_VALUE;
        private double min = Double.MAX_VALUE;
        private double sum = 0;
        /**
         * getSegment creates an item only right before its first addSum, so n is at least 1 there;
         * with n = 0, getMed would give NaN (0.0 / 0).
         */
        private int n = 0;

        public ResumeItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public double getMax() {
            return max;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public double getMed() {
            return sum / n;
        }

        public double getMin() {
            return min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public void addSum(double value) {
            this.sum += value;
            n++;
        }

        public String getMaxStr() {
            return tempFormat.format(max);
        }

        public String getMinStr() {
            return tempFormat.format(min);
        }

        public String getMedStr() {
            return tempFormat.format(getMed());
        }
    }
}

// Stand-in for MPAndroidChart's BarChart (library not available here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

/**
 * A plain bar chart: one slot per x label, the bars of each data set side by side in it, the
 * value above (or inside) each bar and the x labels below (or above) the bars. Only the first
 * setVisibleXRangeMaximum slots are drawn; there is no scrolling, zooming or touch handling.
 */
public class BarChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";
    private static final int GRID_BACKGROUND_COLOR = 0xfff0f0f0;
    private static final int GRID_LINE_COLOR = 0xffc0c0c0;
    private static final int SHADOW_COLOR = 0xffd7d7d7;
    private static final int TEXT_COLOR = 0xff000000;
    private static final int Y_GRID_LINES = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.#");

    private BarData data;
    private String description = "Description";
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    private boolean drawValueAboveBar = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Values are written on the bars only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Kept for compatibility; this chart does not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** At most this many x slots are drawn. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 10f * density;
        float pad = 8f * density;
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        int width = getWidth();
        int height = getHeight();
        if (data == null || data.getXValCount() == 0 || totalEntries() == 0) {
            paint.setColor(TEXT_COLOR);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, width / 2f, height / 2f, paint);
            return;
        }

        boolean labelsBottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP
                && xAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        boolean drawLegend = legend.isEnabled();
        boolean drawDescription = description != null && description.length() > 0;

        float left = getPaddingLeft() + pad;
        float right = width - getPaddingRight() - pad;
        float top = getPaddingTop() + pad;
        float bottom = height - getPaddingBottom() - pad;
        if (axisLeft.isEnabled()) {
            left += paint.measureText("000.0");
        }
        if (xAxis.isEnabled()) {
            if (labelsBottom) {
                bottom -= textSize + pad / 2;
            } else {
                top += textSize + pad / 2;
            }
        }
        if (drawLegend || drawDescription) {
            bottom -= textSize + pad / 2;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        float min = 0f;
        float max = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = set.getEntryForIndex(i).getVal();
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (max == min) {
            max = min + 1f;
        }
        max += (max - min) * 0.1f; // room for the value text above the highest bar
        float chartHeight = bottom - top;
        float scale = chartHeight / (max - min);
        float zeroY = bottom + min * scale;

        if (drawGridBackground) {
            paint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // The value axis: its labels, and grid lines if wanted.
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= Y_GRID_LINES; i++) {
                float value = min + (max - min) * i / Y_GRID_LINES;
                float y = zeroY - value * scale;
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(GRID_LINE_COLOR);
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(TEXT_COLOR);
                canvas.drawText(valueFormat.format(value), left - pad / 2, y + textSize / 3, paint);
            }
        }

        int slots = data.getXValCount();
        if (visibleXRangeMaximum < slots) {
            slots = Math.max(1, (int) Math.ceil(visibleXRangeMaximum));
        }
        float slotWidth = (right - left) / slots;
        int setCount = data.getDataSets().size();
        float barSpace = slotWidth * 0.15f;
        float barWidth = (slotWidth - 2 * barSpace) / setCount;
        int totalEntries = totalEntries();

        for (int s = 0; s < setCount; s++) {
            IBarDataSet set = data.getDataSets().get(s);
            boolean drawValues = set.isDrawValuesEnabled() && totalEntries < maxVisibleValueCount;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                int x = entry.getXIndex();
                if (x < 0 || x >= slots) {
                    continue;
                }
                float barLeft = left + x * slotWidth + barSpace + s * barWidth;
                float barRight = barLeft + barWidth;
                if (drawBarShadow) {
                    paint.setColor(SHADOW_COLOR);
                    canvas.drawRect(barLeft, top, barRight, bottom, paint);
                }
                float valueY = zeroY - entry.getVal() * scale;
                paint.setColor(set.getColor(i));
                canvas.drawRect(barLeft, Math.min(valueY, zeroY), barRight, Math.max(valueY, zeroY), paint);
                if (drawValues) {
                    boolean positive = entry.getVal() >= 0;
                    float textY;
                    if (drawValueAboveBar) {
                        textY = positive ? valueY - pad / 2 : valueY + textSize;
                    } else {
                        textY = positive ? valueY + textSize : valueY - pad / 2;
                    }
                    paint.setColor(TEXT_COLOR);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(valueFormat.format(entry.getVal()), (barLeft + barRight) / 2, textY, paint);
                }
            }
        }

        // The x axis: its labels, with as many skipped as needed to keep them apart.
        if (xAxis.isEnabled()) {
            float widest = 0f;
            for (int i = 0; i < slots; i++) {
                widest = Math.max(widest, paint.measureText(data.getXVals().get(i)));
            }
            float needed = widest + xAxis.getSpaceBetweenLabels() * paint.measureText("h");
            int step = Math.max(1, (int) Math.ceil(needed / slotWidth));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < slots; i++) {
                float centerX = left + i * slotWidth + slotWidth / 2;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(GRID_LINE_COLOR);
                    canvas.drawLine(centerX, top, centerX, bottom, paint);
                }
                if (i % step == 0) {
                    paint.setColor(TEXT_COLOR);
                    float y = labelsBottom ? bottom + pad / 2 + textSize : top - pad / 2;
                    canvas.drawText(data.getXVals().get(i), centerX, y, paint);
                }
            }
        }

        float footerY = height - getPaddingBottom() - pad;
        if (drawLegend) {
            float x = left;
            paint.setTextAlign(Paint.Align.LEFT);
            for (IBarDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, footerY - textSize, x + textSize, footerY, paint);
                x += textSize + pad / 2;
                String label = set.getLabel() != null ? set.getLabel() : "";
                paint.setColor(TEXT_COLOR);
                canvas.drawText(label, x, footerY, paint);
                x += paint.measureText(label) + pad;
            }
        }
        if (drawDescription) {
            paint.setColor(TEXT_COLOR);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, footerY, paint);
        }
    }

    private int totalEntries() {
        int count = 0;
        for (IBarDataSet set : data.getDataSets()) {
            count += set.getEntryCount();
        }
        return count;
    }
}

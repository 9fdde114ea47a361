// Stand-in for MPAndroidChart (a chart renderer that no registry here serves): a view that draws
// each line of its data as a polyline scaled to the view (filled down to its fill line and with
// circles where the set asks), the x axis's labels when it has a formatter, a custom legend and a
// description; moveViewTo and setVisibleXRange choose the window of x values shown.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View implements LineDataProvider {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private LineData data;
    private String description = "";
    private float descriptionTextSize = 12f;
    private int descriptionColor = 0xFF000000;
    private Typeface descriptionTypeface;
    private boolean drawGridBackground;
    private int gridBackgroundColor = 0xFFF0F0F0;
    private MarkerView markerView;
    /** The width of the x window shown; 0 shows all the data. */
    private float visibleXRange;
    /** The x value at the left edge when a window is shown. */
    private float viewStartX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Works out the axes' ranges from the data again and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
            if (minX <= maxX) {
                xAxis.setAxisRange(minX, maxX);
                axisLeft.setAxisRange(minY, maxY);
                axisRight.setAxisRange(minY, maxY);
            }
        }
        invalidate();
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Shows the window of x values that starts at xValue (the y value and axis are kept for the library's form). */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        viewStartX = xValue;
        invalidate();
    }

    /** Shows at least minXRange and at most maxXRange x values at once. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // Unlike MPAndroidChart, which limits zooming to between the two widths, the stub ignores
        // minXRange and always shows a window maxXRange wide.
        visibleXRange = maxXRange;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        this.descriptionTextSize = size;
    }

    public void setDescriptionColor(int color) {
        this.descriptionColor = color;
    }

    public void setDescriptionTypeface(Typeface typeface) {
        this.descriptionTypeface = typeface;
    }

    public void setTouchEnabled(boolean enabled) {
        // MPAndroidChart keeps a touch flag of its own for its gestures, while this stub only
        // makes the view clickable or not.
        setClickable(enabled);
    }

    /** Dragging is not drawn by the stand-in; the window moves by moveViewTo. */
    public void setDragEnabled(boolean enabled) {
    }

    /** Scaling is not drawn by the stand-in. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Zooming is not drawn by the stand-in. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** The stand-in draws no borders. */
    public void setDrawBorders(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    public void setMarkerView(MarkerView markerView) {
        // The marker is kept but never drawn here, while MPAndroidChart draws it over a
        // highlighted point.
        this.markerView = markerView;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawGridBackground) {
            canvas.drawColor(gridBackgroundColor);
        }
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (visibleXRange > 0) {
            minX = Math.max(minX, Math.min(viewStartX, maxX - visibleXRange));
            maxX = minX + visibleXRange;
        }
        float spanX = Math.max(maxX - minX, 1f), spanY = Math.max(maxY - minY, 1f);
        int width = getWidth(), height = getHeight();
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet lineSet = set instanceof LineDataSet ? (LineDataSet) set : null;
            if (lineSet != null && lineSet.isDrawFilledEnabled() && !set.getEntries().isEmpty()) {
                float fillY = lineSet.getFillFormatter() != null
                        ? lineSet.getFillFormatter().getFillLinePosition(set, this) : minY;
                float fillPx = height - (fillY - minY) / spanY * height;
                Path fill = new Path();
                Entry first = set.getEntries().get(0);
                fill.moveTo((first.getX() - minX) / spanX * width, fillPx);
                Entry end = first;
                for (Entry e : set.getEntries()) {
                    fill.lineTo((e.getX() - minX) / spanX * width, height - (e.getY() - minY) / spanY * height);
                    end = e;
                }
                fill.lineTo((end.getX() - minX) / spanX * width, fillPx);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(lineSet.getFillColor());
                paint.setAlpha(lineSet.getFillAlpha());
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStrokeWidth(lineSet != null ? lineSet.getLineWidth() : 3f);
            paint.setColor(set.getColor());
            Entry last = null;
            for (Entry e : set.getEntries()) {
                float x = (e.getX() - minX) / spanX * width, y = height - (e.getY() - minY) / spanY * height;
                if (last != null) {
                    canvas.drawLine((last.getX() - minX) / spanX * width, height - (last.getY() - minY) / spanY * height, x, y, paint);
                }
                if (lineSet != null && lineSet.isDrawCirclesEnabled()) {
                    paint.setColor(lineSet.getCircleColor());
                    canvas.drawCircle(x, y, lineSet.getCircleRadius(), paint);
                    paint.setColor(set.getColor());
                }
                last = e;
            }
        }
        // No grid lines or y-axis labels are drawn, unlike MPAndroidChart, even though AxisBase
        // keeps drawGridLines, and x labels appear only when a formatter is set.
        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(xAxis.getTextSize());
            paint.setColor(xAxis.getTextColor());
            int count = Math.max(xAxis.getLabelCount(), 2);
            for (int i = 0; i < count; i++) {
                float value = minX + spanX * i / (count - 1);
                // The label value is cut to a whole number before formatting, whereas
                // MPAndroidChart hands its formatter the float value, so 2.7 is labelled as 2.
                canvas.drawText(xAxis.getFormattedLabel((int) value), (value - minX) / spanX * width, height, paint);
            }
        }
        // Only entries given by setCustom are drawn, whereas MPAndroidChart builds the legend from
        // the data sets' labels and colours when no custom entries are set.
        int[] colors = legend.getColors();
        String[] labels = legend.getLabels();
        float legendX = 0;
        for (int i = 0; i < colors.length && i < labels.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(legendX, height - legend.getFormSize(), legendX + legend.getFormSize(), height, paint);
            legendX += legend.getFormSize() + legend.getFormToTextSpace();
            canvas.drawText(labels[i], legendX, height, paint);
            legendX += paint.measureText(labels[i]) + legend.getXEntrySpace();
        }
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(descriptionColor);
            paint.setTextSize(descriptionTextSize);
            paint.setTypeface(descriptionTypeface);
            canvas.drawText(description, width - paint.measureText(description), height - descriptionTextSize, paint);
            paint.setTypeface(null);
        }
    }
}

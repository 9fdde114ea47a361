// Stand-in for MPAndroidChart (a chart renderer that no registry here serves): a view that draws
// each line of its data as a polyline scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float spanX = Math.max(maxX - minX, 1f), spanY = Math.max(maxY - minY, 1f);
        paint.setStrokeWidth(3f);
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            Entry last = null;
            for (Entry e : set.getEntries()) {
                if (last != null) {
                    canvas.drawLine(
                            (last.getX() - minX) / spanX * getWidth(), getHeight() - (last.getY() - minY) / spanY * getHeight(),
                            (e.getX() - minX) / spanX * getWidth(), getHeight() - (e.getY() - minY) / spanY * getHeight(), paint);
                }
                last = e;
            }
        }
    }
}

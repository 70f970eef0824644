// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Holds its data and styling and draws nothing. With touch enabled, a tap picks the x slot under
 * it (the width split evenly among the x labels) and reports the first data set's entry there.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private T data;
    private OnChartValueSelectedListener listener;
    /**
     * The description, no-data text, border and grid background settings are only stored; none of
     * them is drawn.
     */
    private String description;
    private String noDataTextDescription;
    private boolean drawBorders;
    private int borderColor;
    private boolean drawGridBackground;
    private int gridBackgroundColor;
    private boolean touchEnabled = true;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean pinchZoom;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setDrawBorders(boolean draw) {
        this.drawBorders = draw;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setDrawGridBackground(boolean draw) {
        this.drawGridBackground = draw;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Nothing is drawn, so there is nothing to animate. */
    public void animateX(int durationMillis) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MPAndroidChart maps a touch through its axis transform, reports the touched data set and
        // supports drag and pinch zoom. Here drag and zoom settings are only stored, and the width
        // is split evenly: a tap at 300 px on a 600 px chart with 4 x labels picks index 2, always
        // from data set 0.
        if (!touchEnabled || data == null || data.getXVals().isEmpty() || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int xIndex = Math.min(data.getXVals().size() - 1,
                    Math.max(0, (int) (event.getX() * data.getXVals().size() / getWidth())));
            Entry e = data.getDataSets().isEmpty() ? null : ((DataSet<?>) data.getDataSets().get(0)).getEntryForXIndex(xIndex);
            if (e == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(e, 0, new Highlight(xIndex, 0));
            }
        }
        return true;
    }
}

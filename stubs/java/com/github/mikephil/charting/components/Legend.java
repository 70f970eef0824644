// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.components;

public class Legend {
    /**
     * Only two of MPAndroidChart's legend positions exist here.
     */
    public enum LegendPosition {
        ABOVE_CHART_LEFT, ABOVE_CHART_RIGHT
    }

    public enum LegendForm {
        CIRCLE
    }

    private LegendPosition position;
    private LegendForm form;
    private float formSize;
    private int textColor;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}

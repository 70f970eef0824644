// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): a dialog
// with up to three linked wheels (NumberPickers).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one wheel per list given to setPicker: the second lists the items under the first's
 * choice, the third those under the first two. Confirming reports the three chosen indexes
 * (0 for a missing wheel). An item shows its getPickerViewText() or else its toString().
 */
public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<?> options1 = new ArrayList<Object>();
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        Context context = builder.context;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = addWheel(wheels, options2 != null);
        wheel2 = options2 == null ? null : addWheel(wheels, options3 != null);
        wheel3 = options3 == null ? null : addWheel(wheels, false);
        fill(wheel1, options1);
        refresh();
        final View content = wheels;
        // The library shows its own wheel panel, by default from the bottom of the screen; here it
        // is an AlertDialog of NumberPickers with fixed confirm and cancel buttons.
        new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.listener.onOptionsSelect(wheel1.getValue(),
                                wheel2 == null ? 0 : wheel2.getValue(),
                                wheel3 == null ? 0 : wheel3.getValue(), content);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private NumberPicker addWheel(LinearLayout wheels, boolean linked) {
        NumberPicker wheel = new NumberPicker(builder.context);
        wheel.setWrapSelectorWheel(false);
        if (linked) {
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refresh();
                }
            });
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Fills the second and third wheels with the items under the current choices. */
    private void refresh() {
        if (wheel2 != null) {
            fill(wheel2, options2.get(wheel1.getValue()));
        }
        if (wheel3 != null) {
            fill(wheel3, options3.get(wheel1.getValue()).get(wheel2.getValue()));
        }
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    public static class Builder {
        final Context context;
        final OnOptionsSelectListener listener;
        String title;
        /**
         * The divider colour, centre text colour and text size are kept but never applied to the
         * NumberPickers, whereas the library's wheels use them.
         */
        int dividerColor;
        int textColorCenter;
        int contentTextSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}

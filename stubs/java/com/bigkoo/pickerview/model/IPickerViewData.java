// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): a dialog
// with up to three linked wheels (NumberPickers).
package com.bigkoo.pickerview.model;

/** An item that gives the picker the text to show for it. */
public interface IPickerViewData {
    String getPickerViewText();
}

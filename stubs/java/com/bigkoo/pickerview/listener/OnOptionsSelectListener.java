/*
 * Part of the replacement for Android-PickerView (com.bigkoo.pickerview), which no registry serves:
 * told the chosen positions when the user confirms the options picker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

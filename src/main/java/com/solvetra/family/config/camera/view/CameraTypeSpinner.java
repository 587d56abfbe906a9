package com.solvetra.family.config.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 选择摄像头类型的下拉框。Unlike a plain Spinner it also reports onItemSelected when the item that
 * is already selected is chosen again, so the first entry can be picked after the initial callback.
 */
public class CameraTypeSpinner extends Spinner {

    public CameraTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}

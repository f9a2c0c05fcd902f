package com.telratra.salon.common.view.address_widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel whose current item changed
     * @param oldValue the previous current item (-1 right after a new adapter was set)
     * @param newValue the new current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

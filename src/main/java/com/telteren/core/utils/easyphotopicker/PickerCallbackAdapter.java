/*
 * Gives empty bodies for the pick result and pick error callbacks, so a subclass overrides only
 * the ones it needs.
 */
package com.telteren.core.utils.easyphotopicker;

public abstract class PickerCallbackAdapter implements PickerCallbacks.PickCallback {

    @Override
    public void onPicked(PickerCallbacks.PickedImage pickedImage, int outGoingPickId) {
    }

    @Override
    public void onPickError(Exception e, PickerCallbacks.PickedImage pickedImage, int outGoingPickId) {
    }
}

/*
 * Callback interface that receives a single angle value as a double.
 */
package com.nortetor.agriculture.widget.touchbar;

public interface RotationListener {

    void onRotation(double angle);

}

// Small working replacement for the Crystal range seekbar library's OnSeekbarChangeListener.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}

/*
 * Single-method callback taking a FlickerImages result, so a lambda can implement it.
 */
package com.rennolia.wallpaper.dragon.hd.interfaces;

import com.rennolia.wallpaper.dragon.hd.flicker.FlickerImages;

public interface OnTaskComplete {
    void onComplete(FlickerImages result);
}

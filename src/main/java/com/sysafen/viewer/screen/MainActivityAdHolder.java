/*
 * Holds a MainActivity and its LinearLayout ad container in two final fields, set once by the
 * constructor.
 */
package com.sysafen.viewer.screen;

import android.widget.LinearLayout;

class MainActivityAdHolder {
    final MainActivity outer;
    final LinearLayout adContainer;


    MainActivityAdHolder(MainActivity outer, LinearLayout adContainer) {
        this.outer = outer;
        this.adContainer = adContainer;
    }


}

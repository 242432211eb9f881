/*
 * Holds an MSOfiiceView and its LinearLayout ad container in two final fields, set once by the
 * constructor.
 */
package com.sysafen.viewer.screen;

import android.widget.LinearLayout;

class MSOfiiceViewAdHolder {
    final MSOfiiceView outer;
    final LinearLayout adContainer;
    MSOfiiceViewAdHolder(MSOfiiceView outer, LinearLayout adContainer) {
        this.outer = outer;
        this.adContainer = adContainer;
    }

}

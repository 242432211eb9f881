/*
 * Holds a TextView and its LinearLayout ad container in two final fields, set once by the
 * constructor.
 */
package com.sysafen.viewer.screen;

import android.widget.LinearLayout;

class TextViewAdHolder {
    final TextView outer;
    final LinearLayout adContainer;

    TextViewAdHolder(TextView outer, LinearLayout adContainer) {
        this.outer = outer;
        this.adContainer = adContainer;
    }


}

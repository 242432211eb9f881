/*
 * Holds a PdfView and its LinearLayout ad container in two final fields, set once by the
 * constructor.
 */
package com.sysafen.viewer.screen;

import android.widget.LinearLayout;

class PdfViewAdHolder {
    final PdfView outer;
    final LinearLayout adContainer;

    PdfViewAdHolder(PdfView outer, LinearLayout adContainer) {
        this.outer = outer;
        this.adContainer = adContainer;
    }


}

// Stand-in for the ad SDK, which is not rebuilt: no interstitial (f) or banner (b) is shown.
package com.greme;

import android.app.Activity;

public class A {
    public static void f(Activity activity) {
    }

    public static void b(Activity activity) {
    }
}

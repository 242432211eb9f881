// Stand-in for the ad SDK, which is not rebuilt: initialising it does nothing.
package com.greme;

import android.content.Context;

public class ZAndroidSDK {
    public static void init(Context context) {
    }
}

/*
 * Stand-in for the AdMob banner size (an ad service is not rebuilt here): only the constant the
 * app uses.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}

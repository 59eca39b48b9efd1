/*
 * Stand-in for the AdMob ad listener (an ad service is not rebuilt here): a() and c() are
 * unused events, d() is called when an ad fails to load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void c() {
    }

    public void d() {
    }
}

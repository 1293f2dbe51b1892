// Stand-in for the Google Mobile Ads SDK (an ad service, served by no registry here): only the
// members this app calls.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width; the stand-in's AdView draws it 50dp high. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

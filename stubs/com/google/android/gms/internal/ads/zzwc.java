// Stand-in for the ad SDK's app-open ad options (the orientation); it carries nothing.
package com.google.android.gms.internal.ads;

public class zzwc {
    public zzwc(int orientation) {
    }
}

// Stand-in for the ad SDK's ad size of an app-open ad; it carries nothing.
package com.google.android.gms.internal.ads;

public class zzvt {
    public static zzvt k() {
        return new zzvt();
    }
}

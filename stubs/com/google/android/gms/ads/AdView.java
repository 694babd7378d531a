// Stand-in for the ad SDK's banner view: a plain empty view for XML layouts; loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdRequest;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub, unlike the SDK's AdView, which requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}

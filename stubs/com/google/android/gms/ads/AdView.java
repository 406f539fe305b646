// Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves: no ad
// service is reached, and only what the app's activities call is here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner that shows a plain placeholder where the ad would be, once an ad is loaded.
 */
public class AdView extends TextView {

    /**
     * The placeholder is a TextView, unlike the real AdView, which is a ViewGroup. Its attributes
     * here get only TextView handling, with no ad size or unit id read.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes no request and calls no listener. It only paints a grey box labelled "Ad", where the
     * real AdView loads an ad over the network.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}

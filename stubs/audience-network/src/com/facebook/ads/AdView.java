// Stand-in for the Audience Network ad SDK, written for this project; no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A banner as wide as its parent and as high as its {@link AdSize}. It stays empty until
 * {@link #loadAd()} shows a grey placeholder labelled "Ad".
 */
public class AdView extends TextView {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        int height = Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER);
    }

    /** Shows the placeholder at once; nothing is fetched. */
    public void loadAd() {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setText("Ad");
    }

    /** Releases the banner: the placeholder is cleared. */
    public void destroy() {
        setBackground(null);
        setText("");
    }
}

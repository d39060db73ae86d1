/*
 * Singleton that places a Facebook Audience Network banner of 50 dp height into a LinearLayout
 * found by id on an activity. initFBBannerAd initializes the SDK on first use, picks the
 * production or test placement from the stage constant, adds the banner to the container, ties its
 * destruction to its removal from the window and then starts loading. Any exception during these
 * steps is caught and ignored, so the caller gets no banner and no error.
 */
package com.d2r.sensormeter.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class AdMobService {
    private static AdMobService instance;

    private final String DEVELOPMENT_STAGE_NONE = "DEVELOPMENT_STAGE_NONE";
    private final String DEVELOPMENT_STAGE_TEST = "DEVELOPMENT_STAGE_TEST";
    private final String DEVELOPMENT_STAGE_PROD = "DEVELOPMENT_STAGE_PROD";
    private final String DEVELOPMENT_STAGE = DEVELOPMENT_STAGE_PROD;
    private final String FB_BANNER_PLACEMENT_ID_PROD = "YOUR_FB_BANNER_PLACEMENT_ID";
    private final String FB_BANNER_PLACEMENT_ID_TEST = "IMG_16_9_APP_INSTALL#YOUR_FB_BANNER_PLACEMENT_ID";

    private AdMobService() {};

    public static synchronized AdMobService getInstance() {
        if (instance == null) {
            instance = new AdMobService();
        }
        return instance;
    }


    public void initBannerAd(Activity activity, int viewId) {
    }

    public void initFBBannerAd(Context context, int viewId) {
        try {
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.buildInitSettings(context).initialize();
            }

            String placementId;
            // Both fields hold the same string literal, so the reference comparison matches and
            // the production placement is chosen; any other stage value selects the test
            // placement.
            if (DEVELOPMENT_STAGE == DEVELOPMENT_STAGE_PROD) {
                placementId = FB_BANNER_PLACEMENT_ID_PROD;
            } else {
                placementId = FB_BANNER_PLACEMENT_ID_TEST;
            }

            AdView adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);

            // The context must be an Activity and the view with this id a LinearLayout; otherwise
            // the cast throws and the catch below swallows it.
            LinearLayout adContainer = (LinearLayout)((Activity)context).findViewById(viewId);
            adContainer.addView(adView);
            // The banner leaves the window only when its activity is destroyed; release it then.
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    adView.destroy();
                }
            });
            // Loading starts only after the banner is in the layout and its detach listener is
            // registered.
            adView.loadAd();
        } catch (Exception e) {
        }
    }
}

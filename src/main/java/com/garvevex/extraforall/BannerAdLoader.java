/*
 * Creates a smart-banner ad from the smart_banner_id resource and starts loading it as soon as the
 * loader is constructed. The banner goes into the given container only once an ad has loaded, so
 * the container keeps its existing content until then.
 */
package com.garvevex.extraforall;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garvevex.fruitsvegetables.R;

public class BannerAdLoader {
    Context context;
    RelativeLayout container;
    private AdView adView;

    public BannerAdLoader(Context context,RelativeLayout container) {
        this.context = context;
        this.container=container;
        loadBanner();
    }

    public void loadBanner(){
        adView = new AdView(context);
        adView.setAdUnitId(context.getResources().getString(R.string.smart_banner_id));
        adView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener( new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Removing all children first also detaches adView itself, which addView needs if
                // an earlier load already added it.
                container.removeAllViews();
                container.addView(adView,params);
            }
        });
    }

}

package com.garvevex.extraforall;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.garvevex.fruitsvegetables.R;

public class BannerAdLoader {
    Context context;
    RelativeLayout container;
    private e_2 adView;

    public BannerAdLoader(Context context,RelativeLayout container) {
        this.context = context;
        this.container=container;
        loadBanner();
    }

    public void loadBanner(){
        adView = new e_2(context);
        adView.setAdUnitId(context.getResources().getString(R.string.smart_banner_id));
        adView.setAdSize(d_2.g);

        c_2 adRequest = new c_2.a().a();
        adView.a(adRequest);
        adView.setAdListener( new a_2(){
            @Override
            public void a() {
                super.a();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                container.removeAllViews();
                container.addView(adView,params);
            }
        });
    }

}

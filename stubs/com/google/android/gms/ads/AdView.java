// Stand-in for the ad service's banner view, which is not served here: it shows no ads,
// it only keeps the unit id it is given and the request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    /** Shows no ads, so it has no use for their size. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /**
     * Stays true after loadAd, unlike the real view.
     */
    public boolean isLoading() {
        return request != null;
    }
}

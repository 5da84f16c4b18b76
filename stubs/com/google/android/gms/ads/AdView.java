// Stand-in for com.google.android.gms.ads.AdView (play-services-ads is not served): a plain view with no ad network behind it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in banner is ready at once: the listener is told it loaded. */
    public void loadAd(Runnable onAdLoaded) {
        // The library's loadAd takes an AdRequest, not a callback.
        onAdLoaded.run();
    }

    /** Shows a full-screen stand-in interstitial; a tap or back closes it. */
    public static Dialog showInterstitial(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        AdView ad = new AdView(activity);
        ad.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(ad);
        dialog.show();
        return dialog;
    }
}

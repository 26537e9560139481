// Stand-in for the ad service's native ad view, which is not served here: a plain grey box that
// takes the calls the app makes (pause, resume, destroy) and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE0E0E0);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}

// Stand-in for the Facebook Audience Network SDK's AdChoicesView; not the network itself: a plain label.
// See README.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    /**
     * The ad argument is ignored here.
     */
    public AdChoicesView(Context context, NativeAd ad) {
        super(context);
        setText("AdChoices");
    }
}

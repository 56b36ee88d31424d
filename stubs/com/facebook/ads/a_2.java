// Stand-in for the Facebook Audience Network SDK's AdChoices view (obfuscated name com.facebook.ads.a_2);
// not the network itself: a plain label. See README.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class a_2 extends TextView {
    public a_2(Context context, p ad) {
        super(context);
        setText("AdChoices");
    }
}

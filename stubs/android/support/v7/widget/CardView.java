// Stand-in for the support library's CardView (obfuscated build; not part of this app's code); see README.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    /**
     * Reads no card attributes such as cardCornerRadius, unlike the support library's CardView.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the card look: white rounded background, raised.
     */
    public void b() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xffffffff);
        card.setCornerRadius(4 * density);
        setBackground(card);
        setElevation(2 * density);
    }
}

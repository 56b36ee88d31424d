/*
 * Reloads the plugin's ad on each screen-on broadcast once getIcon has set pendingRefresh to 1.
 * Screen-off broadcasts are registered as well, but they are ignored. Setting the flag to 1 again
 * keeps it non-zero.
 */
package com.ellaria.launcher.icon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver
{

    private AdLauncherIcon owner;

    ScreenStateReceiver(final AdLauncherIcon owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        if ("android.intent.action.SCREEN_ON".equals(intent.getAction()) && this.owner.pendingRefresh != 0)
        {
            this.owner.pendingRefresh = 1;
            this.owner.loadAd();
        }
    }
}

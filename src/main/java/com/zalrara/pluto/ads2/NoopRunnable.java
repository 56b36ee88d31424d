/*
 * A Runnable whose run returns at once; AdNotifier.reportClick posts it.
 */
package com.zalrara.pluto.ads2;

final class NoopRunnable implements Runnable
{
    @Override
    public final void run() {}
}

/*
 * A Runnable with an empty run, posted by AdNotifier.reportEmpty.
 */
package com.zalrara.pluto.ads2;

final class NoopTask implements Runnable
{
    @Override
    public final void run() {}
}

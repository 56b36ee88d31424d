/*
 * An empty final class that adds no members to the interface it implements.
 */
package com.ellaria.launcher.icon;

final class NoOpBitmapCache implements android.support.v4.h.k
{
}

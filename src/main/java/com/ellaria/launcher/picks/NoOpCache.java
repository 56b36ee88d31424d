package com.ellaria.launcher.picks;

import android.support.v4.h.k;

/**
 * Empty implementation of {@link k}
 */
final class NoOpCache implements k {
}

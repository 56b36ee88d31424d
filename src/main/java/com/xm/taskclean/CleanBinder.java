/*
 * Binder that CleanService.onBind returns. CleanConnection casts the IBinder back to this type to
 * reach the service object.
 */
package com.xm.taskclean;

import android.os.Binder;

final class CleanBinder extends Binder {
    final CleanService service;

    CleanBinder(CleanService service) {
        this.service = service;
    }
}

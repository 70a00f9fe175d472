package com.pelvavan.pjsip;

import android.os.Binder;

/** Hands the bound service itself to a client in the same process. */
public class LocalBinder<S> extends Binder {

    private final S service;

    public LocalBinder(S service) {
        this.service = service;
    }

    /**
     * Only usable from the same process, since the binder carries a plain object reference.
     */
    public S getService() {
        return service;
    }
}

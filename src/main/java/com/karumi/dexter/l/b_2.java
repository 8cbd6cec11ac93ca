package com.karumi.dexter.l;

import com.karumi.dexter.listener.PermissionRequest;

public final class b_2 {

    public b_2(PermissionRequest name) {}

    /**
     * Wraps the plain name before constructing, so callers need only a string.
     */
    public static b_2 a(String name) {
        return new b_2(new PermissionRequest(name));
    }
}

package com.karumi.dexter.l;

public final class b_2 {

    public b_2(c_2 name) {}

    /**
     * Wraps the plain name before constructing, so callers need only a string.
     */
    public static b_2 a(String name) {
        return new b_2(new c_2(name));
    }
}

/*
 * Puts a cache, an empty list and a store into fields first, and only then registers a handler
 * built around this instance with the provider, which must be an s_2.
 */
package f4;

import e4.s_2;

import java.util.ArrayList;

public final class a_2 {
    public volatile i4.b_2 b;
    public final ArrayList c;
    public volatile h4.a_2 a;

    public a_2(B4.a_2<c4.a_2> crashlytics) {
        i4.c_2 cache = new i4.c_2();
        H.a_2 sessionStore = new H.a_2();

        b = cache;
        c = new ArrayList();
        a = sessionStore;

        K5.b_2 handler = new K5.b_2(this);
        s_2 ds = (s_2) crashlytics;
        ds.a(handler);

    }

}

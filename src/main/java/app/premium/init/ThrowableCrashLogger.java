/*
 * Casts the accepted object to Throwable and passes it to f4.d_2.a().b and then to y8.a_2.c.b.
 */
package app.premium.init;

public final class ThrowableCrashLogger implements M.a_2 {
    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        f4.d_2.a().b(th);
        y8.a_2.c.b(th);
    }
}

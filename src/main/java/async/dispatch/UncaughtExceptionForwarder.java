/*
 * Coroutine exception handler element that forwards an exception to the platform's pre-handler. It
 * finds Thread's static getUncaughtExceptionPreHandler by reflection on first use and caches the
 * result. It then invokes that method and passes the thread and exception to the handler it
 * returns, if any.
 */
package async.dispatch;

import android.os.Build;

import coroutinecontext.BaseContextElement;
import coroutinecontext.ExecutionContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.y_2;

public final class UncaughtExceptionForwarder extends BaseContextElement implements y_2 {
    /**
     * Three-state cache: this means not looked up yet, a Method means found, and null means the
     * lookup failed; volatile so a result written by one thread is seen by others.
     */
    private volatile Object _preHandler;

    public UncaughtExceptionForwarder() {
        super(y_2.a_2.c);
        this._preHandler = this;
    }

    // On API 26-27 the exception is also passed to the platform's uncaught-exception pre-handler
    @Override
    public final void e0(ExecutionContext context, Throwable th) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) {
            return;
        }
        Object obj = this._preHandler;
        Method method = null;
        // After the first lookup, the cached Method is reused, or null if the lookup failed.
        if (obj != this) {
            Method method2 = obj instanceof Method ? (Method) obj : null;
            if (method2 != null) {
                method = method2;
            }
        } else {
            try {
                // Looked up with no parameter types and rejected unless it is public and static,
                // because it is invoked below with a null receiver.
                Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
                if (!Modifier.isPublic(declaredMethod.getModifiers()) || !Modifier.isStatic(declaredMethod.getModifiers())) {
                    declaredMethod = null;
                }
                method = declaredMethod;
            } catch (Throwable unused) {
            }
            // Caches even a null result, so a missing method is not searched for again on later
            // exceptions.
            this._preHandler = method;
        }
        // A null or non-handler return value means nothing is forwarded.
        Object invoke = method != null ? method.invoke(null, null) : null;
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = invoke instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) invoke : null;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
        }
    }
}

/*
 * Captures a generic Java type at runtime, canonicalized through Gson's type helpers, along with
 * its raw class and a cached hash. Equality compares the canonical types, so two tokens for the
 * same type are equal and hash alike.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings("unchecked")
public class TypeToken<T> {

    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    public TypeToken() {
        // The no-arg form needs an anonymous subclass such as new TypeToken<List<String>>(){},
        // whose generic superclass carries the argument. A direct instance sees a plain Class and
        // fails.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof Class<?>)
            throw new RuntimeException("Missing type parameter.");

        this.type = $Gson$Types.canonicalize(((ParameterizedType) type).getActualTypeArguments()[0]);
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    public TypeToken(Type type) {
        // Calling getClass() throws NullPointerException when type is null, before any other work.
        type.getClass();
        this.type = $Gson$Types.canonicalize(type);
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken<?> && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}

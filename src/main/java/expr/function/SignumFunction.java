/*
 * Expression function signum over one INTEGER argument, read as a Long, that returns -1, 0 or 1 as
 * a Long. Its signature is held in static fields read by the getters.
 */
package expr.function;

import expr.Function;
import expr.FunctionArgument;
import expr.ValueType;

import iterables.IterableUtils;

import java.util.List;

public final class SignumFunction extends Function {
    /**
     * Created before the static block assigns the fields, which the getters read only when called.
     */
    public static final SignumFunction INSTANCE = new SignumFunction();
    public static final List<FunctionArgument> parameters;
    public static final ValueType returnType;
    public static final boolean isDeterministic;

    static {
        ValueType integerType = ValueType.INTEGER;
        // INTEGER on both sides, so the declared return type matches the Long built in evaluate.
        parameters = lists.ListUtils.listOf(new FunctionArgument(integerType, false));
        returnType = integerType;
        isDeterministic = true;
    }

    public SignumFunction() {
        super(0);
    }

    @Override // expr.Function
    public final Object evaluate(List<? extends Object> list) {
        long longValue = ((Long) IterableUtils.first(list)).longValue();
        // Compares instead of dividing or negating, so Long.MIN_VALUE gives -1 without overflow;
        // for example, -7 gives -1, 0 gives 0 and 42 gives 1.
        return Long.valueOf(longValue < 0 ? -1L : longValue > 0 ? 1L : 0L);
    }

    @Override // expr.Function
    public final List<FunctionArgument> getParameters() {
        return parameters;
    }

    @Override // expr.Function
    public final String getName() {
        return "signum";
    }

    @Override // expr.Function
    public final ValueType getReturnType() {
        return returnType;
    }

    @Override // expr.Function
    public final boolean isDeterministic() {
        return isDeterministic;
    }
}

/*
 * Expression function abs: takes one NUMBER argument as a Double and returns its absolute value as
 * a Double, for example -2.5 gives 2.5. Its signature and determinism are static constants shared
 * through the single INSTANCE.
 */
package expr.function;

import expr.Function;
import expr.FunctionArgument;
import expr.ValueType;

import iterables.IterableUtils;

import java.util.List;

public final class AbsFunction extends Function {
    /**
     * Created before the static block runs; the getters read the static fields at call time, so
     * INSTANCE still reports the assigned values.
     */
    public static final AbsFunction INSTANCE = new AbsFunction();
    public static final List<FunctionArgument> parameters;
    public static final ValueType returnType;
    public static final boolean isDeterministic;

    static {
        ValueType numberType = ValueType.NUMBER;
        // A single NUMBER parameter; evaluate reads only the first list element.
        parameters = lists.ListUtils.listOf(new FunctionArgument(numberType, false));
        returnType = numberType;
        // Same input always gives the same output, as Math.abs does.
        isDeterministic = true;
    }

    public AbsFunction() {
        super(0);
    }

    @Override // expr.Function
    public final Object evaluate(List<? extends Object> list) {
        // Math.abs keeps NaN as NaN and turns -0.0 into 0.0.
        return Double.valueOf(Math.abs(((Double) IterableUtils.first(list)).doubleValue()));
    }

    @Override // expr.Function
    public final List<FunctionArgument> getParameters() {
        return parameters;
    }

    @Override // expr.Function
    public final String getName() {
        return "abs";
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

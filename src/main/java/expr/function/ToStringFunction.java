/*
 * Expression function toString that turns one COLOR argument into a STRING by passing the color's
 * value to Color.format. Like the other functions, it keeps its signature in static fields.
 */
package expr.function;

import expr.Function;
import expr.FunctionArgument;
import expr.ValueType;

import iterables.IterableUtils;

import java.util.List;

import values.Color;

public final class ToStringFunction extends Function {
    /**
     * Created before the static block assigns the fields, which the getters read only when called.
     */
    public static final ToStringFunction INSTANCE = new ToStringFunction();
    public static final List<FunctionArgument> parameters;
    public static final ValueType returnType;
    public static final boolean isDeterministic;

    static {
        // Input type COLOR and output type STRING differ, unlike in abs and signum.
        parameters = lists.ListUtils.listOf(new FunctionArgument(ValueType.COLOR, false));
        returnType = ValueType.STRING;
        isDeterministic = true;
    }

    public ToStringFunction() {
        super(0);
    }

    @Override // expr.Function
    public final Object evaluate(List<? extends Object> list) {
        // Reads only the first list element, which must be a Color as the declared parameter
        // requires.
        return Color.format(((Color) IterableUtils.first(list)).value);
    }

    @Override // expr.Function
    public final List<FunctionArgument> getParameters() {
        return parameters;
    }

    @Override // expr.Function
    public final String getName() {
        return "toString";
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

/*
 * Holds four public int arrays of attribute ids; each array is mutable, so a write through any
 * reference changes it for every reader.
 */
package app.premium.init;

public final class AttributeIds {
    public static final int[] attrsFirst = {2130968620, 2130968621, 2130968731};
    public static final int[] attrsSecond = {2130968620, 2130968621, 2130969771, 2130969781, 2130970074};
    public static final int[] attrsThird = {2130969025, 2130969204, 2130969409, 2130969410, 2130969411, 2130969412, 2130969878, 2130969879, 2130970039, 2130970094};
    public static final int[] attrsFourth = {2130969643, 2130969644, 2130969645};
}

/*
 * Adds nothing to e2.f_2; the constructor only hands the builder to the parent.
 */
package f2;

public final class a_2 extends e2.f_2 {


    public a_2(e2.f_2.a_2 builder) {
        super(builder);
    }

    public static final class a_3 extends e2.f_2.a_2 {

    }


}

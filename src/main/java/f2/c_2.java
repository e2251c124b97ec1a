/*
 * Abstract subclass of n2.a_2 that declares no members of its own.
 */
package f2;

public abstract class c_2 extends n2.a_2 {



}

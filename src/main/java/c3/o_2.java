/*
 * Holds two named F_2 constants and a factory that builds an n_2 around an initial value.
 */
package c3;

import coroutine.core.F_2;

public abstract class o_2 {
    public static final F_2 a = new F_2("NONE");
    public static final F_2 b = new F_2("PENDING");

    /**
     * A null initial value is replaced by d3.e_2.a, so n_2 never receives null from this factory.
     */
    public static final j_2 a(Object initialValue) {
        return new n_2(initialValue == null ? d3.e_2.a : initialValue);
    }

    public static final F_2 b() {
        return a;
    }

    public static final F_2 c() {
        return b;
    }
}

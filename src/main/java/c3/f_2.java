/*
 * Wraps a block in a new a_2, passing the block together with fixed remaining arguments.
 */
package c3;

public abstract class f_2 {
    public static final c_2 a(Q2.p_2 block) {
        return new a_2(block, null, 0, null, 14, null);
    }
}

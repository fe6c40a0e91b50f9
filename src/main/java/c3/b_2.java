/*
 * Abstract builder that keeps a block in d and passes context, capacity and overflow setting to
 * d3.d_2; d(receiver, continuation) runs the block through the static h.
 */
package c3;

import D2.t_2;

import b3.r_2;

public abstract class b_2 extends d3.d_2 {
    public final Q2.p_2 d;

    public b_2(Q2.p_2 block, H2.i_2 context, int capacity, b3.a_2 onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.d = block;
    }

    /**
     * Invokes the block once; a result equal to I2.b_2.c() is returned as is, and any other result
     * is replaced by t_2.a.
     */
    public static Object h(b_2 builder, r_2 receiver, H2.e_2 continuation) {
        Object result = builder.d.invoke(receiver, continuation);
        if (result == I2.b_2.c()) {
            return result;
        }
        return t_2.a;
    }

    @Override
    public Object d(r_2 receiver, H2.e_2 continuation) {
        return h(this, receiver, continuation);
    }

    @Override
    public String toString() {
        return "block[" + d + "] -> " + super.toString();
    }
}

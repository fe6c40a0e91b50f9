/*
 * Static entry points that forward each call, with its arguments unchanged, to i_2.a, f_2.a, g_2.b
 * or h.a.
 */
package c3;

import b3.s_2;

public abstract class e_2 {
    public static final m_2 a(j_2 flow) {
        return i_2.a(flow);
    }

    public static final c_2 b(Q2.p_2 block) {
        return f_2.a(block);
    }

    public static final Object c(d_2 emitter, s_2 source, H2.e_2 continuation) {
        return g_2.b(emitter, source, continuation);
    }

    /**
     * h.a has an empty body, so this call has no effect.
     */
    public static final void d(d_2 emitter) {
        h.a(emitter);
    }
}

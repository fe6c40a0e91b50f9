/*
 * Wrapper whose a(...) forwards the emitter and continuation to the wrapped b and returns its
 * result; field a only holds the constructor's context.
 */
package c3;

import Z2.j0_2;

public final class k_2 implements m_2, c_2 {
    public final j0_2 a;
    public final m_2 b;

    public k_2(m_2 delegate, j0_2 context) {
        this.a = context;
        this.b = delegate;
    }

    @Override
    public Object a(d_2 emitter, H2.e_2 continuation) {
        return b.a(emitter, continuation);
    }
}

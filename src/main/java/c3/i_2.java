/*
 * Wraps a j_2 flow in a k_2 whose context field is null.
 */
package c3;

public abstract class i_2 {
    public static final m_2 a(j_2 flow) {
        return new k_2(flow, null);
    }
}

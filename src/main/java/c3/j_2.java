/*
 * Combines m_2, l_2 and d_2, and adds a setter for the value.
 */
package c3;

public interface j_2 extends m_2, l_2, d_2 {
    void setValue(Object value);
}

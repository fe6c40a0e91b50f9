/*
 * Redeclares the single method of c_2, a(emitter, continuation), with the same signature.
 */
package c3;

public interface l_2 extends c_2 {
    @Override
    Object a(d_2 emitter, H2.e_2 continuation);
}

/*
 * Declares one method that takes an emitter and a continuation and returns an Object.
 */
package c3;

public interface c_2 {
    Object a(d_2 emitter, H2.e_2 continuation);
}

/*
 * Declares emit, which takes a value and a continuation and returns an Object.
 */
package c3;

public interface d_2 {
    Object emit(Object value, H2.e_2 continuation);
}

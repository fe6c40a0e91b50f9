/*
 * Interface that extends l_2 and adds no members of its own.
 */
package c3;

public interface m_2 extends l_2 {}

/*
 * Provides one static method that accepts an emitter and does nothing with it.
 */
package c3;

public abstract class h {
    public static final void a(d_2 emitter) {}
}

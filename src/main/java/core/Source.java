package core;

/** A source of values that a wrapper in app.wrappers holds. */
public interface Source {
}

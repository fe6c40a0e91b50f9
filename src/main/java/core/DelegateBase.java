package core;

/** Base of the wrappers in app.wrappers that hold a {@link Source}. */
public abstract class DelegateBase {
}

/*
 * Holds a single Source, set once by the constructor, as a SingleBase.
 */
package app.wrappers;

import core.SingleBase;
import core.Source;

public final class SingleSourceWrapper extends SingleBase {
    public final Source source;

    public SingleSourceWrapper(Source source) {
        this.source = source;
    }
}

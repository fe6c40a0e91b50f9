/*
 * Pairs a Source with any Object value, both fixed once by the constructor.
 */
package app.wrappers;

import core.PairBase;
import core.Source;

public final class SourceValuePair extends PairBase {
    public final Source source;
    public final Object value;

    public SourceValuePair(Source source, Object value) {
        this.source = source;
        this.value = value;
    }
}

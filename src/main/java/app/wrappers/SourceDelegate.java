/*
 * Carries one Source, assigned once in the constructor, as a DelegateBase.
 */
package app.wrappers;

import core.DelegateBase;
import core.Source;

public final class SourceDelegate extends DelegateBase {
    public final Source source;

    public SourceDelegate(Source source) {
        this.source = source;
    }
}

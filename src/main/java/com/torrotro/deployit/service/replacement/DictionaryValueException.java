/*
 * Checked exception for placeholder resolution; the message is built with String.format.
 */
package com.torrotro.deployit.service.replacement;

import java.util.Collections;
import java.util.Set;

/**
 * A value could not be resolved from the dictionaries; names the placeholders that have no value.
 */
public class DictionaryValueException extends Exception {

    private final Set<String> missingValues;

    public DictionaryValueException(String format, Object... args) {
        // Used when the failure is not about missing names; the set is then empty.
        this(Collections.emptySet(), format, args);
    }

    public DictionaryValueException(Set<String> missingValues, String format, Object... args) {
        // A format of No values for placeholders %s with a set [b, c] gives No values for
        // placeholders [b, c].
        super(String.format(format, args));
        this.missingValues = missingValues;
    }

    public Set<String> getMissingValues() {
        return missingValues;
    }
}

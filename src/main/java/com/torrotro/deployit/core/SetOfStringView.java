/*
 * A string view over a new LinkedHashSet of StringValue, keeping first insertion order and
 * dropping equal values.
 */
package com.torrotro.deployit.core;

import java.util.LinkedHashSet;
import java.util.Set;

public class SetOfStringView extends AbstractStringView<Set<StringValue>> {

    public SetOfStringView() {
        super(new LinkedHashSet<>());
    }
}

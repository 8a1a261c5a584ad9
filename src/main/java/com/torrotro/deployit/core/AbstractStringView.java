/*
 * Presents a collection of StringValue as strings: added strings are wrapped, iteration unwraps
 * them through toString, and size is that of the wrapped collection, so both sides share one
 * store.
 */
package com.torrotro.deployit.core;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of strings over a collection of StringValues.
 */
public abstract class AbstractStringView<C extends Collection<StringValue>> extends AbstractCollection<String> {

    protected final C wrapped;

    protected AbstractStringView(C wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean add(String value) {
        // Over a set, adding a string equal in value to one already held returns false, since
        // StringValue compares by value.
        return wrapped.add(new StringValue(value));
    }

    public boolean add(StringValue value) {
        return wrapped.add(value);
    }

    @Override
    public Iterator<String> iterator() {
        return wrapped.stream().map(StringValue::toString).iterator();
    }

    @Override
    public int size() {
        return wrapped.size();
    }
}

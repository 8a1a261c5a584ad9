/*
 * Wraps one string property value; equality and hash code follow the wrapped string, and both
 * toString and toPublicFacingValue return it unchanged.
 */
package com.torrotro.deployit.core;

/**
 * A string property value.
 */
public class StringValue {

    private final String value;

    public StringValue(String value) {
        this.value = value;
    }

    public String toPublicFacingValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringValue && value.equals(((StringValue) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}

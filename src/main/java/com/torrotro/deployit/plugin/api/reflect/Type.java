/*
 * Links a configuration item to the descriptor of its properties.
 */
package com.torrotro.deployit.plugin.api.reflect;

public class Type {

    private final Descriptor descriptor;

    public Type(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }
}

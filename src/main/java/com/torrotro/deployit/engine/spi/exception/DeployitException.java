/*
 * Carries the failed configuration items with the exception; the single-item constructor wraps its
 * item in a one-element list.
 */
package com.torrotro.deployit.engine.spi.exception;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Fails an operation on configuration items, which it keeps for the caller.
 */
public class DeployitException extends RuntimeException {

    private final List<ConfigurationItem> entities;

    public DeployitException(List<ConfigurationItem> entities) {
        // The message lists the items' ids, such as Failed for [Applications/a, Applications/b];
        // the given list itself is stored.
        super("Failed for " + entities.stream().map(ConfigurationItem::getId).collect(Collectors.toList()));
        this.entities = entities;
    }

    public DeployitException(ConfigurationItem entity) {
        this(Collections.singletonList(entity));
    }

    public List<ConfigurationItem> getEntities() {
        return entities;
    }
}

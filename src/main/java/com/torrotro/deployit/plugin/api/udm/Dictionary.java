/*
 * Holds placeholder values in plain and encrypted maps, and the applications and containers it
 * applies to; all four collections start empty and are handed out live for callers to fill.
 */
package com.torrotro.deployit.plugin.api.udm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Placeholder values, optionally restricted to some applications and containers.
 */
public class Dictionary extends ConfigurationItem {

    private final Map<String, String> entries = new HashMap<>();

    /**
     * Kept in a map of its own, apart from the plain entries.
     */
    private final Map<String, String> encryptedEntries = new HashMap<>();

    /**
     * Hash sets here go by identity, since neither Application nor Container overrides equals.
     */
    private final Set<Application> restrictToDistributions = new HashSet<>();

    private final Set<Container> restrictToContainers = new HashSet<>();

    public Map<String, String> getEntries() {
        return entries;
    }

    public Map<String, String> getEncryptedEntries() {
        return encryptedEntries;
    }

    public Set<Application> getRestrictToDistributions() {
        return restrictToDistributions;
    }

    public Set<Container> getRestrictToContainers() {
        return restrictToContainers;
    }
}

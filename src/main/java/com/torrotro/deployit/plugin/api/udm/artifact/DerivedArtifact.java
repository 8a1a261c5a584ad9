/*
 * Links a derived artifact to its source and holds the placeholder values used to make its
 * content.
 */
package com.torrotro.deployit.plugin.api.udm.artifact;

import java.util.HashMap;
import java.util.Map;

/**
 * An artifact made from a source artifact by putting in the values of its placeholders.
 */
public class DerivedArtifact<T extends SourceArtifact> extends Artifact {

    private T sourceArtifact;

    /**
     * Filled in place through getPlaceholders; a HashMap, so the order of the values is not kept.
     */
    private final Map<String, String> placeholders = new HashMap<>();

    public T getSourceArtifact() {
        return sourceArtifact;
    }

    public void setSourceArtifact(T sourceArtifact) {
        this.sourceArtifact = sourceArtifact;
    }

    public Map<String, String> getPlaceholders() {
        return placeholders;
    }
}

/*
 * Lets code that holds only a file get back to the artifact behind it.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.plugin.api.udm.artifact.Artifact;

/**
 * A file that knows the artifact it holds the content of.
 */
public interface ArtifactAwareFile {

    Artifact underlyingArtifact();
}

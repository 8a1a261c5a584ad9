/*
 * Callers read through openStream and must close the file when done; ArtifactByteSource and
 * ResolvedArtifactInputStream tie that close to their own.
 */
package com.torrotro.deployit.engine.spi.artifact.resolution;

import java.io.Closeable;
import java.io.InputStream;

/**
 * The content of a resolved source artifact; closing it releases what the resolution holds.
 */
public interface ResolvedArtifactFile extends Closeable {

    InputStream openStream();
}

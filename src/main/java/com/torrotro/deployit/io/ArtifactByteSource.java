/*
 * Adapts a resolved artifact to a Supplier so that the same content can be read many times.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.engine.spi.artifact.resolution.ResolvedArtifactFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

/**
 * Opens a new stream over the resolved artifact on every get; closing it closes the resolved
 * artifact.
 */
class ArtifactByteSource implements Supplier<InputStream>, AutoCloseable {
    private final ResolvedArtifactFile resolvedArtifactFile;

    ArtifactByteSource(ResolvedArtifactFile resolvedArtifactFile) {
        this.resolvedArtifactFile = resolvedArtifactFile;
    }

    @Override
    public InputStream get() {
        // Each call opens a fresh stream that the caller must close; the resolution stays open
        // until close.
        return resolvedArtifactFile.openStream();
    }

    @Override
    public void close() throws IOException {
        resolvedArtifactFile.close();
    }
}

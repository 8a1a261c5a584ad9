/*
 * Ties the lifetime of a resolved artifact to one stream over it.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.engine.spi.artifact.resolution.ResolvedArtifactFile;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * The content of a resolved artifact; closing the stream also closes the resolved artifact.
 */
class ResolvedArtifactInputStream extends FilterInputStream {
    private final ResolvedArtifactFile resolvedArtifactFile;

    ResolvedArtifactInputStream(ResolvedArtifactFile resolvedArtifactFile) {
        // The stream is opened at construction, so a failure to open surfaces here.
        super(resolvedArtifactFile.openStream());
        this.resolvedArtifactFile = resolvedArtifactFile;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            resolvedArtifactFile.close();
        }
    }
}

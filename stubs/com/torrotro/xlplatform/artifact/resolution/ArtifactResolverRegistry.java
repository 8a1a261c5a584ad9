/*
 * Stand-in for the maker's platform artifact resolvers, which are not available here: a source
 * artifact's content is opened from its URI with java.net.URL.
 */
package com.torrotro.xlplatform.artifact.resolution;

import com.torrotro.deployit.engine.spi.artifact.resolution.ResolvedArtifactFile;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;

public class ArtifactResolverRegistry {

    public static ResolvedArtifactFile resolve(SourceArtifact artifact) {
        return new ResolvedArtifactFile() {
            @Override
            public InputStream openStream() {
                try {
                    return URI.create(artifact.getFileUri()).toURL().openStream();
                } catch (IOException e) {
                    throw new UncheckedIOException("Cannot open the content of " + artifact.getId(), e);
                }
            }

            @Override
            public void close() {
            }
        };
    }
}

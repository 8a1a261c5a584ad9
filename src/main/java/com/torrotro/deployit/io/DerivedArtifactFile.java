/*
 * Presents a derived artifact as an OverthereFile whose contents are built on first use.
 * getLazyFile has Placeholders create the derived file from the source artifact using a Mustache
 * placeholder replacer, then caches it. Every other inherited operation goes through that cached
 * file. Name, type and resolvability are answered from the source artifact without building
 * anything.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.engine.replacer.Placeholders;
import com.torrotro.deployit.plugin.api.udm.artifact.Artifact;
import com.torrotro.deployit.plugin.api.udm.artifact.DerivedArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.FolderArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.service.replacement.MustachePlaceholderReplacer;
import com.torrotro.overthere.OverthereFile;

import java.io.InputStream;
import java.io.Serializable;

public class DerivedArtifactFile extends ArtifactFile implements ArtifactAwareFile, Serializable {

    private final DerivedArtifact<? extends SourceArtifact> derivedArtifact;
    /**
     * Transient, so after deserialization the file is built again on next use, and isResolved
     * reports false until then.
     */
    private transient OverthereFile resolvedFile;

    public DerivedArtifactFile(DerivedArtifact<? extends SourceArtifact> derivedArtifact) {
        this.derivedArtifact = derivedArtifact;
    }

    /**
     * Has a source-artifact to get contents from
     */
    @Override
    public boolean isResolvable() {
        return derivedArtifact.getSourceArtifact() != null && derivedArtifact.getSourceArtifact().getFile() != null;
    }

    @Override
    public InputStream getRawStream() {
        throw new UnsupportedOperationException(
                "Raw stream is not available on derived artifact. Use source artifact or use input stream");
    }

    /**
     * Synchronized so that concurrent first callers build the derived file only once.
     */
    @Override
    protected synchronized OverthereFile getLazyFile() {
        if (resolvedFile == null) {
            resolvedFile = Placeholders.createDerivedFile(derivedArtifact, (in, out, resolution, delimiters) ->
                    new MustachePlaceholderReplacer(resolution).replace(in, out, delimiters));
        }

        return resolvedFile;
    }

    @Override
    public Artifact underlyingArtifact() {
        return this.derivedArtifact;
    }

    @Override
    public String getName() {
        if (isResolvable()) {
            return derivedArtifact.getSourceArtifact().getFile().getName();
        }
        // Without a source file there is no name to borrow, so this throws rather than building.
        throw new RuntimeException("File name is not available because source artifact is not set");
    }

    @Override
    public boolean isFile() {
        // A missing source artifact fails the instanceof test in isDirectory, so such an artifact
        // counts as a file.
        return !isDirectory();
    }

    @Override
    public boolean isDirectory() {
        return derivedArtifact.getSourceArtifact() instanceof FolderArtifact;
    }

    @Override
    public boolean isResolved() {
        return resolvedFile != null;
    }
}

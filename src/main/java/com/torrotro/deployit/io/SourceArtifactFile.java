/*
 * Presents a source artifact as an OverthereFile that is copied into a local work directory on
 * first use. getLazyFile fetches the artifact through ArtifactResolverRegistry. It writes the
 * stream to a file or, for a FolderArtifact, explodes it as a ZIP into a directory, then caches
 * the LocalFile for the inherited operations. withNullableWorkDir picks the work-directory
 * supplier: the given directory, or else whatever WorkDirContext holds at each call. getRawStream
 * reads the resolver's stream without making a local copy.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.checks.Checks;
import com.torrotro.deployit.engine.spi.artifact.resolution.ResolvedArtifactFile;
import com.torrotro.deployit.exception.RuntimeIOException;
import com.torrotro.deployit.plugin.api.udm.artifact.Artifact;
import com.torrotro.deployit.plugin.api.udm.artifact.FolderArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.repository.WorkDir;
import com.torrotro.overthere.OverthereFile;
import com.torrotro.overthere.local.LocalFile;
import com.torrotro.overthere.util.OverthereUtils;
import com.torrotro.xlplatform.artifact.resolution.ArtifactResolverRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SourceArtifactFile extends ArtifactFile implements ArtifactAwareFile, Serializable {

    private final static Logger logger = LoggerFactory.getLogger(SourceArtifactFile.class);

    private final SourceArtifact sourceArtifact;
    private final Supplier<WorkDir> workDirSupplier;
    private final String fileName;
    /**
     * Transient, so after deserialization the artifact is resolved again into whatever directory
     * the supplier then gives.
     */
    private transient OverthereFile resolvedFile;

    /**
     * Private; instances come from withNullableWorkDir, which rejects a null file name.
     */
    private SourceArtifactFile(String fileName, SourceArtifact sourceArtifact, Supplier<WorkDir> workDirSupplier) {
        this.fileName = fileName;
        this.sourceArtifact = sourceArtifact;
        this.workDirSupplier = workDirSupplier;
    }

    /**
     * Synchronized so that concurrent first callers copy the artifact only once.
     */
    @Override
    protected synchronized OverthereFile getLazyFile() {
        // The supplier is only checked before resolution, so a resolved file stays accessible when
        // the context work directory has gone away.
        if (resolvedFile == null && workDirSupplier.get() == null) {
            throw new RuntimeException("Cannot resolve source artifact without a working directory");
        }
        if (resolvedFile == null) {
            resolvedFile = resolveToLocalFile();
        }

        return resolvedFile;
    }

    @Override
    public InputStream getRawStream() {
        // Each call resolves afresh and caches nothing, so isResolved is unaffected.
        return new ResolvedArtifactInputStream(resolve());
    }

    /**
     * Has a working directory to resolve the file
     */
    @Override
    public boolean isResolvable() {
        // With no given directory and none in the context, this is false until the file has been
        // resolved.
        return isResolved() || workDirSupplier.get() != null;
    }

    @Override
    public boolean isResolved() {
        return resolvedFile != null;
    }

    private LocalFile resolveToLocalFile() {
        // The local copy is named by fileName, not by the artifact id.
        LocalFile localFile = workDirSupplier.get().newFile(getName());
        logger.trace("Resolving SourceArtifact to: {}", localFile.getPath());

        ResolvedArtifactFile resolvedArtifactFile = resolve();
        try {
            if (isDirectory()) {
                resolveDirectory(localFile, resolvedArtifactFile);
            } else {
                resolveFile(localFile, resolvedArtifactFile);
            }
            return localFile;
        } catch (IOException e) {
            // getLazyFile declares no checked exceptions, so the IOException is wrapped in an
            // unchecked one carrying the artifact id.
            throw new RuntimeIOException("Cannot resolve artifact " + sourceArtifact.getId(), e);
        }
    }

    private ResolvedArtifactFile resolve() {
        return ArtifactResolverRegistry.resolve(sourceArtifact);
    }

    private void resolveFile(LocalFile localFile, ResolvedArtifactFile resolvedArtifactFile) throws IOException {
        try (ArtifactByteSource artifactByteSource = new ArtifactByteSource(resolvedArtifactFile)) {
            try (OutputStream outputStream = localFile.getOutputStream();
                 InputStream is = artifactByteSource.get()) {
                OverthereUtils.write(is, outputStream);
            }
        }
    }

    private void resolveDirectory(LocalFile localFile, ResolvedArtifactFile resolvedArtifactFile) throws IOException {
        localFile.mkdir();

        try (ArtifactByteSource artifactByteSource = new ArtifactByteSource(resolvedArtifactFile)) {
            // Folder artifacts arrive as a ZIP stream; the null digest skips checksum work.
            Exploder.explode(artifactByteSource, localFile.getFile(), null);
        }
    }

    @Override
    public String getName() {
        return fileName;
    }

    /**
     * If named and not yet resolved, it most probably will
     */
    @Override
    public boolean exists() {
        // Before resolution this reports true, even if resolution would later fail.
        return resolvedFile == null || resolvedFile.exists();
    }

    @Override
    public boolean isFile() {
        return !isDirectory();
    }

    @Override
    public boolean isDirectory() {
        return sourceArtifact instanceof FolderArtifact;
    }

    @Override
    public Artifact underlyingArtifact() {
        return this.sourceArtifact;
    }

    @Override
    public String toString() {
        // Resolves the artifact, so printing an unresolved instance copies it, or throws when no
        // work directory is available.
        return getLazyFile().toString();
    }

    public static SourceArtifactFile withNullableWorkDir(String fileName, SourceArtifact sourceArtifact, WorkDir workDir) {
        Checks.checkArgument(fileName != null, "File name cannot be null");
        // A null workDir means the context is consulted on each access, not just at creation.
        return workDir == null
                ? new SourceArtifactFile(fileName, sourceArtifact, new WorkDirInContext())
                : new SourceArtifactFile(fileName, sourceArtifact, new WorkDirSupplier(workDir));
    }
}

/*
 * Checks two predicates on a source artifact. canBeResolved holds for a real local file, or for a
 * SourceArtifactFile that has its own work dir. hasRealOrResolvedFile holds for a
 * SourceArtifactFile only once its content has been resolved into the work dir.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.repository.WorkDirFactory;
import com.torrotro.overthere.local.LocalFile;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.torrotro.deployit.TestFiles.sourceArtifact;
import static com.torrotro.deployit.TestFiles.write;
import static com.torrotro.deployit.io.ArtifactFileUtils.canBeResolved;
import static com.torrotro.deployit.io.ArtifactFileUtils.hasRealOrResolvedFile;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ArtifactFileUtilsTest {

    @TempDir
    File dir;

    @Test
    void tellsWhetherAnArtifactCanBeResolvedAndHasAFile() throws IOException {
        SourceArtifact artifact = sourceArtifact(new SourceArtifact(), write(dir, "app.txt", "hello"));
        // A null artifact gives false instead of an exception.
        assertFalse(canBeResolved(null));
        // So far only a file URI is set and no file object, so neither predicate holds.
        assertFalse(canBeResolved(artifact));
        assertFalse(hasRealOrResolvedFile(artifact));

        artifact.setFile(LocalFile.from(new File(dir, "app.txt")));
        assertTrue(canBeResolved(artifact));
        assertTrue(hasRealOrResolvedFile(artifact));

        // With a null work dir of its own, this file does not count as resolvable.
        artifact.setFile(SourceArtifactFile.withNullableWorkDir("app.txt", artifact, null));
        assertFalse(canBeResolved(artifact));

        artifact.setFile(SourceArtifactFile.withNullableWorkDir("app.txt", artifact, new WorkDirFactory(dir.getPath()).newWorkDir()));
        assertTrue(canBeResolved(artifact));
        assertFalse(hasRealOrResolvedFile(artifact));
        // The returned path is ignored; the call is made because getPath resolves the file, which
        // flips the next check to true.
        artifact.getFile().getPath();
        assertTrue(hasRealOrResolvedFile(artifact));
    }
}

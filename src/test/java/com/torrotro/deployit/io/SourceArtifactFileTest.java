/*
 * Tests the lazily resolved file of a source artifact. It reports existence and gives a raw stream
 * from the artifact's file URI without resolving anything. The first request for its path copies
 * the content into a work dir, and a folder artifact's zip is unpacked into a folder there. It
 * uses its own work dir when given one; otherwise it uses the thread's WorkDirContext at
 * resolution time, and with neither, resolution fails with a fixed message.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.plugin.api.udm.artifact.FolderArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.repository.WorkDir;
import com.torrotro.deployit.repository.WorkDirContext;
import com.torrotro.deployit.repository.WorkDirFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.torrotro.deployit.TestFiles.read;
import static com.torrotro.deployit.TestFiles.sourceArtifact;
import static com.torrotro.deployit.TestFiles.write;
import static com.torrotro.deployit.TestFiles.zip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SourceArtifactFileTest {

    @TempDir
    File dir;

    private WorkDir workDir;

    @BeforeEach
    void setUp() {
        // A fresh work dir for each test under the temp folder, so copies from different tests
        // never meet.
        workDir = new WorkDirFactory(new File(dir, "work").getPath()).newWorkDir();
    }

    @Test
    void copiesTheContentIntoTheWorkDirOnFirstAccess() throws IOException {
        SourceArtifact artifact = sourceArtifact(new SourceArtifact(), write(dir, "app.txt", "hello"));
        SourceArtifactFile file = SourceArtifactFile.withNullableWorkDir("app.txt", artifact, workDir);

        assertTrue(file.exists());
        // Reading the raw stream leaves the file unresolved, as the next assertion shows.
        assertEquals("hello", read(file.getRawStream()));
        assertFalse(file.isResolved());

        // getPath is what triggers the copy, and the copy lies under the work dir.
        assertTrue(file.getPath().startsWith(workDir.getPath()));
        assertTrue(file.isResolved());
        assertEquals("hello", read(file.getInputStream()));
    }

    @Test
    void folderArtifactResolvesToAFolderOfItsEntries() throws IOException {
        FolderArtifact artifact = sourceArtifact(new FolderArtifact(), zip(dir, "app.zip", "conf/a.txt", "a", "b.txt", "b"));
        // The name app is given separately and does not have to match the zip's file name,
        // app.zip.
        SourceArtifactFile file = SourceArtifactFile.withNullableWorkDir("app", artifact, workDir);

        assertTrue(file.isDirectory());
        // Entries are unpacked under the resolved path together with their folders, e.g.
        // conf/a.txt.
        assertEquals("a", read(new FileInputStream(new File(file.getPath(), "conf/a.txt"))));
        assertEquals("b", read(new FileInputStream(new File(file.getPath(), "b.txt"))));
    }

    @Test
    void withoutWorkDirOfItsOwnUsesTheThreadsWorkDir() throws IOException {
        SourceArtifact artifact = sourceArtifact(new SourceArtifact(), write(dir, "app.txt", "hello"));
        SourceArtifactFile file = SourceArtifactFile.withNullableWorkDir("app.txt", artifact, null);

        // With a null work dir this reports false, even though a thread work dir set later still
        // lets it resolve.
        assertFalse(file.isResolvable());
        assertEquals("Cannot resolve source artifact without a working directory", assertThrows(RuntimeException.class, file::getPath).getMessage());

        // The thread work dir is read when the file resolves, not captured when it is built.
        WorkDirContext.setWorkDir(workDir);
        try {
            assertTrue(file.getPath().startsWith(workDir.getPath()));
        } finally {
            WorkDirContext.clear();
        }
        // Once resolved, the file stays readable after the thread work dir has been cleared.
        assertEquals("hello", read(file.getInputStream()));
        // A null name is refused at construction with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SourceArtifactFile.withNullableWorkDir(null, artifact, workDir));
    }
}

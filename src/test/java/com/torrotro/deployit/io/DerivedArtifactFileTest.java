/*
 * Tests a file view of a derived artifact. Its content is the source artifact's content with
 * {{name}} placeholders replaced from the derived artifact's placeholder map; for a folder source,
 * every contained file is replaced. Each test first sets a thread work dir, because the source
 * files are built without one of their own and resolve through the thread's. The work dir is
 * cleared afterwards so it does not carry over to other tests on the same thread.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.plugin.api.udm.artifact.DerivedArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.FolderArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.repository.WorkDirContext;
import com.torrotro.deployit.repository.WorkDirFactory;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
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

class DerivedArtifactFileTest {

    @TempDir
    File dir;

    @BeforeEach
    void setUp() {
        WorkDirContext.setWorkDir(new WorkDirFactory(new File(dir, "work").getPath()).newWorkDir());
    }

    @AfterEach
    void tearDown() {
        WorkDirContext.clear();
    }

    @Test
    void givesTheSourceContentWithThePlaceholdersReplaced() throws IOException {
        DerivedArtifactFile file = new DerivedArtifactFile(derived(sourceArtifact(new SourceArtifact(), write(dir, "app.conf", "url={{db.url}}"))));

        // The name comes from the source file, app.conf, and is known before any content is
        // produced.
        assertEquals("app.conf", file.getName());
        // Resolution is lazy: reading the stream below is what resolves the file.
        assertFalse(file.isResolved());
        // {{db.url}} is replaced by jdbc:h2:mem, the value put into the map by derived().
        assertEquals("url=jdbc:h2:mem", read(file.getInputStream()));
        assertTrue(file.isResolved());
    }

    @Test
    void folderSourceGivesAFolderWithEachFileReplaced() throws IOException {
        // The entry conf/a.conf makes a conf subfolder inside the derived folder, reached through
        // getFile("conf").
        FolderArtifact source = sourceArtifact(new FolderArtifact(), zip(dir, "app.zip", "conf/a.conf", "a={{db.url}}", "b.txt", "b"));
        DerivedArtifactFile file = new DerivedArtifactFile(derived(source));

        assertTrue(file.isDirectory());
        assertEquals("a=jdbc:h2:mem", read(file.getFile("conf").getFile("a.conf").getInputStream()));
        // b.txt has no placeholders and comes through unchanged.
        assertEquals("b", read(file.getFile("b.txt").getInputStream()));
    }

    @Test
    void failsWithoutSourceOrWithoutAValue() throws IOException {
        DerivedArtifactFile withoutSource = new DerivedArtifactFile(new DerivedArtifact<>());
        // Without a source the file is not resolvable, and even getName throws, since the name
        // comes from the source.
        assertFalse(withoutSource.isResolvable());
        assertThrows(RuntimeException.class, withoutSource::getName);

        DerivedArtifact<SourceArtifact> derived = derived(sourceArtifact(new SourceArtifact(), write(dir, "app.conf", "{{db.url}} {{db.user}}")));
        // With db.url removed, neither placeholder in the content has a value.
        derived.getPlaceholders().remove("db.url");
        RuntimeException e = assertThrows(RuntimeException.class, new DerivedArtifactFile(derived)::getInputStream);
        // Both missing names are reported in one message, e.g. [db.url, db.user], instead of
        // failing on the first one found.
        assertTrue(e.getMessage().contains("[db.url, db.user]"), e.getMessage());
    }

    private static <T extends SourceArtifact> DerivedArtifact<T> derived(T source) {
        DerivedArtifact<T> derived = new DerivedArtifact<>();
        derived.setSourceArtifact(source);
        // The source gets a SourceArtifactFile with a null work dir, so it resolves through the
        // thread work dir set in setUp; its name is the URI's last segment, e.g. app.conf.
        source.setFile(SourceArtifactFile.withNullableWorkDir(new File(source.getFileUri()).getName(), source, null));
        // This is the only entry, so db.user has no value, which the failure test relies on.
        derived.getPlaceholders().put("db.url", "jdbc:h2:mem");
        return derived;
    }
}

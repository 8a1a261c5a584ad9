/*
 * Helpers that build test inputs on disk: plain text files, zips assembled from name and content
 * pairs, and source artifacts pointed at such files through a file URI. The read helper drains a
 * stream as UTF-8 text and closes it, so tests can compare contents as strings.
 */
package com.torrotro.deployit;

import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TestFiles {

    public static File write(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        // Files.writeString encodes as UTF-8 and replaces any existing file, which matches the
        // UTF-8 decoding in read.
        Files.writeString(file.toPath(), content);
        return file;
    }

    public static String read(InputStream in) throws IOException {
        // Closing the stream that was passed in lets callers hand over a getInputStream() result
        // inline without leaking it.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A zip of the given entry names and contents, in turns.
     */
    public static File zip(File dir, String name, String... entries) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments alternate name and content, e.g. ("a.txt", "a", "conf/b.txt", "b") gives
            // two entries; a name with no content after it makes entries[i + 1] throw.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * The generic return gives back the same object typed as the caller's subtype, e.g.
     * FolderArtifact, so setup chains need no cast.
     */
    public static <T extends SourceArtifact> T sourceArtifact(T artifact, File content) {
        // The id's last segment is the file's name, e.g. Applications/app/1.0/app.txt.
        artifact.setId("Applications/app/1.0/" + content.getName());
        artifact.setFileUri(content.toURI().toString());
        return artifact;
    }
}

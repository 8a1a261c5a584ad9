/*
 * Builds the file of a derived artifact. The source artifact's file or folder is copied as a tree
 * into the current thread's work directory. Each file passes through the given replacer with the
 * derived artifact's placeholder map and the default delimiters. Failures while copying come out
 * as runtime exceptions, so callers handle no checked exception.
 */
package com.torrotro.deployit.engine.replacer;

import com.torrotro.deployit.exception.RuntimeIOException;
import com.torrotro.deployit.plugin.api.udm.artifact.DerivedArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.repository.WorkDirContext;
import com.torrotro.deployit.service.replacement.DictionaryValueException;
import com.torrotro.overthere.OverthereFile;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Placeholders {

    /**
     * A start and an end delimiter separated by one space, the form that ReaderChunker splits.
     */
    private static final String DEFAULT_DELIMITERS = "{{ }}";

    /**
     * Writes the content read from in to out with the placeholders replaced by their values.
     */
    @FunctionalInterface
    public interface Replacer {
        /**
         * A lambda calling new MustachePlaceholderReplacer(resolution).replace(in, out,
         * delimiters) fits this signature.
         */
        void replace(Reader in, Writer out, Map<String, String> resolution, String delimiters) throws IOException, DictionaryValueException;
    }

    /**
     * Writes the source artifact's content, with the derived artifact's placeholder values put in,
     * into a new file of the current thread's work directory; a folder is copied file by file.
     */
    public static OverthereFile createDerivedFile(DerivedArtifact<? extends SourceArtifact> derivedArtifact, Replacer replacer) {
        OverthereFile sourceFile = derivedArtifact.getSourceArtifact().getFile();
        // WorkDirContext must already be set on this thread, as the example's main does; the new
        // file takes the source file's name.
        OverthereFile derivedFile = WorkDirContext.get().newFile(sourceFile.getName());
        try {
            replace(sourceFile, derivedFile, derivedArtifact.getPlaceholders(), replacer);
        } catch (IOException e) {
            throw new RuntimeIOException("Cannot create derived artifact " + derivedArtifact.getId(), e);
        } catch (DictionaryValueException e) {
            // The message is kept as it is, so a caller that prints it shows the list of
            // placeholders without values.
            throw new RuntimeException(e.getMessage(), e);
        }
        return derivedFile;
    }

    private static void replace(OverthereFile from, OverthereFile to, Map<String, String> resolution, Replacer replacer) throws IOException, DictionaryValueException {
        if (from.isDirectory()) {
            // The target folder is made before its children are written into it, and the walk
            // repeats for each subfolder.
            to.mkdir();
            for (OverthereFile child : from.listFiles()) {
                replace(child, to.getFile(child.getName()), resolution, replacer);
            }
        } else {
            // Both streams use UTF-8 and are closed even when the replacer throws.
            try (Reader in = new InputStreamReader(from.getInputStream(), StandardCharsets.UTF_8);
                 Writer out = new OutputStreamWriter(to.getOutputStream(), StandardCharsets.UTF_8)) {
                replacer.replace(in, out, resolution, DEFAULT_DELIMITERS);
            }
        }
    }
}

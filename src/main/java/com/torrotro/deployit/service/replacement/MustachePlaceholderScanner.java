/*
 * Finds placeholder names by rendering a Mustache template against a ScanningMap and discarding
 * the output; the map's key set after rendering is the result. The two-argument hasPlaceholders
 * scans strings, string collections and map values, and reports no placeholders for every other
 * kind.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.engine.replacer.PlaceholderScanner;
import com.torrotro.deployit.engine.replacer.ScanningMap;
import com.torrotro.deployit.plugin.api.reflect.PropertyDescriptor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * PlaceholderScanner implementation that runs a Mustache template against a scanning context to find the names of
 * all replacement placeholders.
 */
public class MustachePlaceholderScanner implements PlaceholderScanner {
    public Set<String> scan(String in) {
        ScanningMap context = new ScanningMap();
        // The rendered text goes to a writer that drops it; only the context's keys after
        // execution are returned.
        MustachePlaceholders.newMustacheCompiler().compile(in).execute(context, new DiscardingWriter());
        return context.keySet();
    }

    public Set<String> scan(Reader in, String delimiters) {
        ScanningMap context = new ScanningMap();
        ReaderChunker readerChunker = new ReaderChunker(in, delimiters);

        Reader reader;
        // Each chunk is compiled separately with the given delimiters against the same context, so
        // names accumulate across chunks. The loop ends when next returns null.
        while ((reader = readerChunker.next()) != null) {
            MustachePlaceholders.newMustacheCompiler().withDelims(delimiters).compile(reader).execute(context, new DiscardingWriter());
        }
        return context.keySet();
    }

    public static boolean hasPlaceholders(String value) {
        // Builds a new scanner on each call and is true when at least one name is found.
        return !new MustachePlaceholderScanner().scan(value).isEmpty();
    }

    /**
     * Returns false for null values and kinds that resolve would leave unchanged, keeping both checks in line.
     */
    public static boolean hasPlaceholders(Object deployableValue, PropertyDescriptor deployablePropDesc) {
        if (deployableValue == null) {
            return false;
        }
        switch (deployablePropDesc.getKind()) {
            case BOOLEAN:
            case INTEGER:
            case ENUM:
            case DATE:
            case CI:
            case SET_OF_CI:
            case LIST_OF_CI:
                return false;
            case STRING:
                return hasPlaceholders((String) deployableValue);
            case SET_OF_STRING:
            case LIST_OF_STRING:
                Collection<String> collection = (Collection<String>) deployableValue;
                // One element with a placeholder is enough to make the result true, and an empty
                // collection gives false.
                return collection.stream().anyMatch(MustachePlaceholderScanner::hasPlaceholders);
            case MAP_STRING_STRING:
                Map<String, String> map = (Map<String, String>) deployableValue;
                // Only map values are scanned, matching resolveMap, which replaces values and
                // keeps keys unchanged.
                return map.values().stream().anyMatch(MustachePlaceholderScanner::hasPlaceholders);
            default:
                throw new IllegalStateException("Unknown property type: " + deployablePropDesc.getKind());
        }
    }

    /**
     * A Writer sink that ignores everything written to it, and does nothing on flush or close.
     */
    private static class DiscardingWriter extends Writer {
        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
        }

        @Override
        public void flush() throws IOException {
        }

        @Override
        public void close() throws IOException {
        }
    }
}

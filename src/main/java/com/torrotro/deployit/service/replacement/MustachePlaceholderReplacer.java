/*
 * Renders Mustache text with values from a map of StringValue, in two passes per template. A dry
 * run against a ScanningMap collects every name the template asks for, the missing names are
 * checked, and only then does a real run write output. Strings are compiled whole, while readers
 * are compiled chunk by chunk with the given delimiters.
 */
package com.torrotro.deployit.service.replacement;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;
import com.torrotro.deployit.core.MapStringStringView;
import com.torrotro.deployit.core.StringValue;
import com.torrotro.deployit.engine.replacer.ScanningMap;

import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Replaces Mustache placeholders by their values.
 */
public class MustachePlaceholderReplacer {

    private final Map<String, StringValue> resolution;
    private final boolean ignoreMissingValues;

    public MustachePlaceholderReplacer(Map<String, String> resolution) {
        // The view is used live when the argument already is one; any other map is copied now, so
        // its later changes are not seen.
        this(MapStringStringView.from(resolution).getWrapped(), false);
    }

    /**
     * @param ignoreMissingValues when false, a placeholder without a value fails the replacement;
     *                            when true, it is replaced by an empty string
     */
    public MustachePlaceholderReplacer(Map<String, StringValue> resolution, boolean ignoreMissingValues) {
        this.resolution = resolution;
        this.ignoreMissingValues = ignoreMissingValues;
    }

    public StringValue replace(String in) throws DictionaryValueException {
        StringWriter out = new StringWriter();
        // Uses the compiler's default double-brace delimiters, since this form takes no delimiters
        // argument.
        replace(MustachePlaceholders.newMustacheCompiler().compile(in), out);
        return new StringValue(out.toString());
    }

    /**
     * Large input is replaced chunk by chunk; a chunk with a placeholder without a value stops the
     * replacement after the chunks before it are written.
     */
    public void replace(Reader in, Writer out, String delimiters) throws DictionaryValueException {
        // One compiler serves every chunk, so each chunk must be a complete template on its own;
        // ReaderChunker ensures this by never cutting inside a placeholder.
        Mustache.Compiler compiler = MustachePlaceholders.newMustacheCompiler().withDelims(delimiters);
        ReaderChunker readerChunker = new ReaderChunker(in, delimiters);
        Reader reader;
        while ((reader = readerChunker.next()) != null) {
            replace(compiler.compile(reader), out);
        }
    }

    private void replace(Template template, Writer out) throws DictionaryValueException {
        ScanningMap placeholders = new ScanningMap();
        // The first run writes nowhere; it only fills placeholders with each name asked for, in
        // order of first lookup.
        template.execute(placeholders, Writer.nullWriter());
        // Names are sorted, so with resolution {a} the template {{c}} {{a}} {{b}} fails with No
        // values for placeholders [b, c].
        Set<String> missingValues = placeholders.keySet().stream()
            .filter(name -> !resolution.containsKey(name))
            .collect(Collectors.toCollection(TreeSet::new));
        // With ignoreMissingValues the run goes on, and the compiler's empty default value stands
        // in for the missing names.
        if (!missingValues.isEmpty() && !ignoreMissingValues) {
            throw new DictionaryValueException(missingValues, "No values for placeholders %s", missingValues);
        }
        // Values are rendered from the StringValue objects, whose toString is the wrapped string.
        template.execute(resolution, out);
    }
}

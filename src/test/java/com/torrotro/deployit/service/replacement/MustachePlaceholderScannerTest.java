/*
 * Tests finding placeholder names. scan collects each distinct name, counting section tags such as
 * {{#debug}} and {{/debug}} by their bare name, with {{ }} as the default delimiters. A reader can
 * be scanned with custom delimiters in chunks of ReaderChunker.CHUNK_SIZE, and placeholders cut by
 * a chunk boundary are still found. hasPlaceholders looks only at text-valued property kinds, and
 * for maps only at the values.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.plugin.api.reflect.PropertyDescriptor;
import com.torrotro.deployit.plugin.api.reflect.PropertyKind;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.torrotro.deployit.service.replacement.MustachePlaceholderScanner.hasPlaceholders;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MustachePlaceholderScannerTest {

    private final MustachePlaceholderScanner scanner = new MustachePlaceholderScanner();

    @Test
    void scanFindsEveryName() {
        // host occurs twice but is listed once; debug is found through its section tags.
        assertEquals(Set.of("host", "db.url", "debug", "level"), scanner.scan("{{host}}:{{db.url}} {{#debug}}{{level}}{{/debug}} {{host}}"));
    }

    @Test
    void scanOfLargeInputKeepsPlaceholdersAcrossChunks() {
        // Padding exactly one chunk long.
        String padding = "x".repeat(ReaderChunker.CHUNK_SIZE);
        // Dropping three characters makes the first chunk end inside the placeholder, e.g. <%f in
        // one chunk and irst%> in the next; second comes after a further full chunk of padding.
        String cutInside = padding.substring(3) + "<%first%>" + padding + "<%second%>";
        // Dropping one character makes the chunk end just after <, which splits the opening <%
        // delimiter itself.
        String cutInDelimiter = padding.substring(1) + "<%third%>";

        assertEquals(Set.of("first", "second"), scanner.scan(new StringReader(cutInside), "<% %>"));
        assertEquals(Set.of("third"), scanner.scan(new StringReader(cutInDelimiter), "<% %>"));
    }

    @Test
    void hasPlaceholdersLooksAtTextKindsAndMapValuesOnly() {
        assertTrue(hasPlaceholders("{{a}}", property(PropertyKind.STRING)));
        assertFalse(hasPlaceholders("a", property(PropertyKind.STRING)));
        assertFalse(hasPlaceholders(null, property(PropertyKind.STRING)));
        // A CI property is not text, so even {{a}} does not count.
        assertFalse(hasPlaceholders("{{a}}", property(PropertyKind.CI)));
        assertTrue(hasPlaceholders(List.of("a", "{{b}}"), property(PropertyKind.LIST_OF_STRING)));
        assertTrue(hasPlaceholders(Map.of("k", "{{v}}"), property(PropertyKind.MAP_STRING_STRING)));
        // A placeholder that appears only in a map key does not count.
        assertFalse(hasPlaceholders(Map.of("{{k}}", "v"), property(PropertyKind.MAP_STRING_STRING)));
    }

    /**
     * A property named value of the given kind; false makes it optional, unlike the required
     * property built in ValidatorTest.
     */
    static PropertyDescriptor property(PropertyKind kind) {
        return new PropertyDescriptor("value", kind, false);
    }
}

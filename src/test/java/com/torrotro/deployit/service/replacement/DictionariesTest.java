/*
 * Tests building one dictionary from several. Dictionaries restricted to another application or
 * container are dropped, and the rest are merged with the earlier ones winning. Extra entries
 * override them all, encrypted entries replace plain ones with the same key, and values that refer
 * to other keys are expanded after the merge. The second test pins down how expansion stops on
 * self-reference and cycles, and that references to unknown keys are kept.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.plugin.api.udm.Application;
import com.torrotro.deployit.plugin.api.udm.Container;
import com.torrotro.deployit.plugin.api.udm.Dictionary;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DictionariesTest {

    @Test
    void consolidatesTheApplicableDictionariesInOrder() {
        Application app = new Application();
        Container container = new Container();
        Dictionary first = dictionary("a", "first", "url", "{{a}}:{{b}}", "secret", "plain");
        first.getEncryptedEntries().put("secret", "encrypted");
        Dictionary forOtherApp = dictionary("a", "other");
        // This is restricted to a different Application instance than app, so filterBy(app) drops
        // it.
        forOtherApp.getRestrictToDistributions().add(new Application());
        Dictionary forOtherContainer = dictionary("a", "other");
        forOtherContainer.getRestrictToContainers().add(new Container());
        Dictionary forBoth = dictionary("a", "second", "b", "second", "c", "second");
        forBoth.getRestrictToDistributions().add(app);
        forBoth.getRestrictToContainers().add(container);

        ConsolidatedDictionary consolidated = Dictionaries.of(List.of(forOtherApp, forOtherContainer, first, forBoth))
            .filterBy(app).filterBy(container).withAdditionalEntries(Map.of("b", "extra")).consolidate();

        // a comes from first, the earliest applicable dictionary holding it, not from forBoth; b
        // comes from the extra entries; url expands to first:extra using these final values;
        // secret takes the encrypted value.
        assertEquals(Map.of("a", "first", "b", "extra", "c", "second", "url", "first:extra", "secret", "encrypted"), consolidated.getEntries());
    }

    @Test
    void expansionEndsOnLoopsAndKeepsUnknownReferences() {
        Dictionary dictionary = dictionary("self", "x{{self}}", "ping", "{{pong}}", "pong", "{{ping}}", "unknown", "{{nowhere}}");

        Map<String, String> entries = Dictionaries.of(List.of(dictionary)).consolidate().getEntries();

        // x{{self}} is expanded once, to xx{{self}}, and then expansion stops instead of looping.
        assertEquals("xx{{self}}", entries.get("self"));
        // In the ping and pong cycle, ping keeps its original {{pong}}.
        assertEquals("{{pong}}", entries.get("ping"));
        assertEquals("{{nowhere}}", entries.get("unknown"));
    }

    /**
     * Arguments alternate key and value; the helper is shared with ConsolidatedDictionaryTest.
     */
    static Dictionary dictionary(String... keysAndValues) {
        Dictionary dictionary = new Dictionary();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            dictionary.getEntries().put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return dictionary;
    }
}

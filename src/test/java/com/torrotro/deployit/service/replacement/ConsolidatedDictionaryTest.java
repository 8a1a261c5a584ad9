/*
 * Tests resolving values against a consolidated dictionary. A string with unknown placeholders
 * fails, and the failure names every missing placeholder. Lists, sets and maps instead keep
 * unknown placeholders as written and add their names to a set the caller passes in. A CI value
 * and null pass through untouched. Deployed-name resolution replaces placeholders in a deployed's
 * id but refuses values that are empty or contain a slash.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.plugin.api.reflect.PropertyKind;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.plugin.api.udm.Container;
import com.torrotro.deployit.plugin.api.udm.EmbeddedDeployedContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.torrotro.deployit.service.replacement.DictionariesTest.dictionary;
import static com.torrotro.deployit.service.replacement.MustachePlaceholderScannerTest.property;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConsolidatedDictionaryTest {

    /**
     * A single dictionary; slash and empty are there only to trip the deployed-name checks.
     */
    private final ConsolidatedDictionary dictionary = ConsolidatedDictionary.create(List.of(dictionary("a", "1", "b", "2", "slash", "x/y", "empty", "")));

    @Test
    void resolvesStringsAndGathersTheMissingNamesOfCollections() throws DictionaryValueException {
        // resolve returns an object whose toString is the text, here 1-2.
        assertEquals("1-2", dictionary.resolve("{{a}}-{{b}}", property(PropertyKind.STRING)).toString());
        // x and y are reported together, and the known a is not reported.
        assertEquals(Set.of("x", "y"), assertThrows(DictionaryValueException.class, () -> dictionary.resolve("{{a}}{{x}}{{y}}", property(PropertyKind.STRING))).getMissingValues());

        Set<String> missing = new HashSet<>();
        // In a list an unknown placeholder stays as written, {{x}}, and x is added to missing
        // instead of causing a throw.
        assertEquals(List.of("1", "{{x}}"), new ArrayList<>((Collection<?>) dictionary.resolve(List.of("{{a}}", "{{x}}"), property(PropertyKind.LIST_OF_STRING), missing)));
        assertEquals(Set.of("2"), new HashSet<>((Collection<?>) dictionary.resolve(Set.of("{{b}}"), property(PropertyKind.SET_OF_STRING), missing)));
        // m keeps {{z}}, and z is added to missing.
        assertEquals(Map.of("k", "1", "m", "{{z}}"), dictionary.resolve(Map.of("k", "{{a}}", "m", "{{z}}"), property(PropertyKind.MAP_STRING_STRING), missing));
        // The set collects names across all three calls; the set call adds nothing because b is
        // known.
        assertEquals(Set.of("x", "z"), missing);

        Container container = new Container();
        // A CI value is returned as the very same object.
        assertSame(container, dictionary.resolve(container, property(PropertyKind.CI)));
        assertNull(dictionary.resolve(null, property(PropertyKind.STRING)));
    }

    @Test
    void deployedNameIsReplacedInTheIdUnlessEmptyOrWithASlash() throws DictionaryValueException {
        Container container = new Container();
        container.setId("Infrastructure/host");
        EmbeddedDeployedContainer<ConfigurationItem, Container> deployed = new EmbeddedDeployedContainer<>();
        deployed.setContainer(container);

        // The id's last segment is the deployed's name; with a=1 it becomes app-1 under the
        // container's id.
        deployed.setId("Infrastructure/host/app-{{a}}");
        dictionary.resolveDeployedName(deployed);
        assertEquals("Infrastructure/host/app-1", deployed.getId());

        deployed.setId("Infrastructure/host/{{slash}}");
        // The value x/y would add a path level to the id, so it is refused.
        assertThrows(DictionaryValueException.class, () -> dictionary.resolveDeployedName(deployed));
        deployed.setId("Infrastructure/host/{{empty}}");
        // An empty value would leave no name at all, so it is refused as well.
        assertThrows(DictionaryValueException.class, () -> dictionary.resolveDeployedName(deployed));
    }
}

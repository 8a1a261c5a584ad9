/*
 * Merges several dictionaries into one map of placeholder values and uses it to replace
 * placeholders in deployed names and property values. create fills the map once, lets the earliest
 * dictionary win each key, and then expands the result. After that the map is only read, and each
 * resolve call builds a MustachePlaceholderReplacer over it. A plain string fails outright on a
 * missing value. Collection and map elements instead keep their raw text and report the missing
 * names into a set the caller supplies.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.checks.Checks;
import com.torrotro.deployit.core.AbstractStringView;
import com.torrotro.deployit.core.ListOfStringView;
import com.torrotro.deployit.core.MapStringStringView;
import com.torrotro.deployit.core.SetOfStringView;
import com.torrotro.deployit.core.StringValue;
import com.torrotro.deployit.plugin.api.reflect.PropertyDescriptor;
import com.torrotro.deployit.plugin.api.udm.Dictionary;
import com.torrotro.deployit.plugin.api.udm.EmbeddedDeployedContainer;
import com.torrotro.deployit.server.api.util.IdGenerator;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsolidatedDictionary {
    /**
     * create replaces this map wholesale after merging, and getEntries returns this same object
     * rather than a copy.
     */
    private MapStringStringView entries = new MapStringStringView();

    public static ConsolidatedDictionary create(Collection<Dictionary> dicts) {
        ConsolidatedDictionary dictionary = new ConsolidatedDictionary();
        Checks.checkNotNull(dicts, "Should not have null dictionaries");
        // List order is precedence: if dictionaries A then B both define "port", A's value is
        // kept.
        for (Dictionary dict : dicts) {
            dictionary.addDictionary(dict);
        }
        // Expansion runs once, after every dictionary is merged, and its result replaces the
        // merged map.
        dictionary.entries = PlaceholderExpander.expand(dictionary.entries);
        return dictionary;
    }

    private void addDictionary(Dictionary d) {
        MapStringStringView dictEntries = MapStringStringView.copy(d.getEntries());
        // Encrypted entries are put after the plain ones, so within one dictionary an encrypted
        // value overrides a plain value with the same key.
        dictEntries.putAll(MapStringStringView.from(d.getEncryptedEntries()));
        // Keys already taken by an earlier dictionary are skipped, and the StringValue wrapper is
        // carried over as is rather than its plain string.
        dictEntries.keySet().stream()
            .filter(key -> !entries.containsKey(key))
            .forEach(key -> entries.put(key, dictEntries.getWrappedValue(key)));
    }

    public Map<String, String> getEntries() {
        return entries;
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    public String get(String key) {
        return entries.get(key);
    }

    public StringValue resolveScannedPlaceholder(String filePlaceholder) {
        // Returns the wrapped StringValue, not the plain string that get returns.
        return entries.getWrappedValue(filePlaceholder);
    }

    public void resolveDeployedName(EmbeddedDeployedContainer<?, ?> deployed) throws DictionaryValueException {
        String name = deployed.getName();
        // A name without placeholders leaves the deployed untouched.
        if (MustachePlaceholderScanner.hasPlaceholders(name)) {
            MustachePlaceholderReplacer placeholderReplacer = new MustachePlaceholderReplacer(entries.getWrapped(), false);
            StringValue sv = placeholderReplacer.replace(name);
            String newName = sv.toPublicFacingValue();
            checkNewNameValid(deployed.getId(), newName);
            // The id is rebuilt from the container and the replaced name only after the checks
            // pass; for example, "{{env}}-app" with env=test gives "test-app".
            deployed.setId(IdGenerator.generateId(deployed.getContainer(), newName));
        }
    }

    /**
     * Rejects a replaced name that contains a slash or resolves to empty, before
     * resolveDeployedName changes the id.
     */
    private void checkNewNameValid(String id, String newName) throws DictionaryValueException {
        if (newName.contains("/")) {
            throw new DictionaryValueException("Replaced name [%s] contains extra slashes, was: [%s]", newName, id);
        }
        if (newName.isEmpty()) {
            throw new DictionaryValueException("Replaced name for [%s] resolved to empty value.", id);
        }
    }

    public Object resolve(Object value, PropertyDescriptor deployablePropDesc) throws DictionaryValueException {
        // The fresh set is never returned, so missing names found in collection or map elements
        // are dropped, while a STRING value still throws.
        return resolve(value, deployablePropDesc, new HashSet<String>());
    }

    /**
     * Resolve the placeholders for a property of the given property type.
     * @param value the value of the property
     * @param deployablePropDesc the property type that the property has
     * @return replacement value for the property
     * @throws DictionaryValueException when not all placeholders could be resolved
     */
    public Object resolve(Object value, PropertyDescriptor deployablePropDesc, Set<String> missingPlaceholdersAggregator) throws DictionaryValueException {
        if (value == null) {
            return null;
        }
        MustachePlaceholderReplacer placeholderReplacer = new MustachePlaceholderReplacer(entries.getWrapped(), false);
        switch (deployablePropDesc.getKind()) {
            case BOOLEAN:
            case INTEGER:
            case LIST_OF_CI:
            case CI:
            case DATE:
            case SET_OF_CI:
            case ENUM:
                // These kinds come back as the same object, unreplaced.
                return value;
            case STRING:
                // Returns a StringValue, and a missing placeholder here throws instead of being
                // aggregated.
                return placeholderReplacer.replace((String) value);
            case SET_OF_STRING:
                return resolveCollection((Set<String>) value, new SetOfStringView(), placeholderReplacer, missingPlaceholdersAggregator);
            case LIST_OF_STRING:
                return resolveCollection((List<String>) value, new ListOfStringView(), placeholderReplacer, missingPlaceholdersAggregator);
            case MAP_STRING_STRING:
                return resolveMap((Map<String, String>) value, placeholderReplacer, missingPlaceholdersAggregator);
            default:
                throw new IllegalStateException("Unknown property kind: " + deployablePropDesc.getKind());
        }
    }

    private Object resolveMap(Map<String, String> value, MustachePlaceholderReplacer placeholderReplacer, Set<String> missingPlaceholdersAggregator) {
        MapStringStringView resolvedMap = new MapStringStringView();
        for (Map.Entry<String, String> entry : value.entrySet()) {
            try {
                resolvedMap.put(entry.getKey(), placeholderReplacer.replace(entry.getValue()));
            } catch (DictionaryValueException e) {
                // For example, with "host" missing, {"url": "{{host}}:80"} keeps "{{host}}:80",
                // the exception's missing values join the aggregator, and the other entries still
                // resolve.
                resolvedMap.put(entry.getKey(), entry.getValue());
                missingPlaceholdersAggregator.addAll(e.getMissingValues());
            }
        }
        return resolvedMap;
    }

    private Collection<String> resolveCollection(Collection<String> value, AbstractStringView<?> resolved, MustachePlaceholderReplacer placeholderReplacer, Set<String> missingPlaceholdersAggregator) {
        for (String s : value) {
            try {
                resolved.add(placeholderReplacer.replace(s));
            } catch (DictionaryValueException e) {
                // On failure the original element is added instead, so every input element still
                // produces exactly one add.
                resolved.add(s);
                missingPlaceholdersAggregator.addAll(e.getMissingValues());
            }
        }
        return resolved;
    }
}

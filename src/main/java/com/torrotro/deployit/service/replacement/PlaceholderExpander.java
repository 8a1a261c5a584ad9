/*
 * Resolves placeholders inside dictionary values that refer to other keys of the same map, depth
 * first. Each key is expanded with a set of the keys being expanded at that moment, which breaks
 * loops. The result is a new view, in the input's key order.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.core.MapStringStringView;
import com.torrotro.deployit.core.StringValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Puts the values of other entries into entries that refer to them.
 */
public class PlaceholderExpander {

    public static MapStringStringView expand(MapStringStringView entries) {
        MapStringStringView expanded = new MapStringStringView();
        for (String key : entries.keySet()) {
            // A fresh set for each key, so a loop met while expanding one key does not affect the
            // next key.
            expanded.put(key, expand(key, entries, new HashSet<>()));
        }
        return expanded;
    }

    /**
     * An entry met again while it is being expanded, by referring to itself directly or round a
     * loop, is taken as it is; so is an entry that refers to a key no entry has.
     */
    private static StringValue expand(String key, MapStringStringView entries, Set<String> expanding) {
        StringValue value = entries.getWrappedValue(key);
        // For a={{b}} and b={{a}}, expanding a reaches b, then meets a again and takes its raw
        // {{b}}; b becomes {{b}}, and so does a.
        if (!expanding.add(key)) {
            return value;
        }
        Map<String, StringValue> resolution = new HashMap<>();
        for (String name : new MustachePlaceholderScanner().scan(value.toString())) {
            // Names without an entry are left out of the resolution, which makes the replacement
            // below fail.
            if (entries.containsKey(name)) {
                resolution.put(name, expand(name, entries, expanding));
            }
        }
        // Removed before replacing, so that a key reached again on another branch, as b in
        // a={{b}}{{c}} with c={{b}}, is expanded again rather than taken for a loop.
        expanding.remove(key);
        try {
            return new MustachePlaceholderReplacer(resolution, false).replace(value.toString());
        } catch (DictionaryValueException e) {
            // One name without an entry keeps the whole value raw: {{host}}:{{port}} with no port
            // entry stays as written, host included.
            return value;
        }
    }
}

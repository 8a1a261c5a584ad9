/*
 * Presents a map of StringValue as a map of strings, in insertion order. Puts of strings wrap the
 * values and reads unwrap them, while getWrapped exposes the backing map to code that works with
 * StringValue directly.
 */
package com.torrotro.deployit.core;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A map of strings over a map of StringValues.
 */
public class MapStringStringView extends AbstractMap<String, String> {

    private final Map<String, StringValue> wrapped = new LinkedHashMap<>();

    public static MapStringStringView copy(Map<String, String> map) {
        MapStringStringView copy = new MapStringStringView();
        copy.putAll(map);
        return copy;
    }

    /**
     * Gives the map itself when it already is a view.
     */
    public static MapStringStringView from(Map<String, String> map) {
        // When the argument is already a view, writes through the result also change the caller's
        // map; otherwise the result is an independent copy.
        return map instanceof MapStringStringView ? (MapStringStringView) map : copy(map);
    }

    @Override
    public String put(String key, String value) {
        StringValue previous = wrapped.put(key, new StringValue(value));
        // The previous value comes back as a string, or null when the key was new.
        return previous == null ? null : previous.toString();
    }

    public void put(String key, StringValue value) {
        wrapped.put(key, value);
    }

    @Override
    public String get(Object key) {
        StringValue value = wrapped.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public boolean containsKey(Object key) {
        return wrapped.containsKey(key);
    }

    public StringValue getWrappedValue(String key) {
        return wrapped.get(key);
    }

    public Map<String, StringValue> getWrapped() {
        return wrapped;
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        // A new set of immutable entries is built on every call, so entries cannot be changed
        // through it and later puts do not show in a set already returned.
        return wrapped.entrySet().stream()
            .map(entry -> new SimpleImmutableEntry<>(entry.getKey(), entry.getValue().toString()))
            .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}

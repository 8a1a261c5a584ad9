/*
 * A template context for learning which names a template asks for, without rendering real values.
 */
package com.torrotro.deployit.engine.replacer;

import java.util.LinkedHashMap;

/**
 * A template context that has every name: each name looked up is recorded, in the order of
 * lookup, with an empty value.
 */
public class ScanningMap extends LinkedHashMap<String, Object> {

    @Override
    public boolean containsKey(Object key) {
        // Keys must be strings; putIfAbsent keeps a name asked for twice at its first position.
        putIfAbsent((String) key, "");
        return true;
    }
}

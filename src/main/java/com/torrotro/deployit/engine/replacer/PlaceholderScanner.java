/*
 * Two entry points: a whole string, or a reader scanned with given start and end delimiters.
 */
package com.torrotro.deployit.engine.replacer;

import java.io.Reader;
import java.util.Set;

/**
 * Finds the names of the placeholders in a text.
 */
public interface PlaceholderScanner {

    Set<String> scan(String in);

    Set<String> scan(Reader in, String delimiters);
}

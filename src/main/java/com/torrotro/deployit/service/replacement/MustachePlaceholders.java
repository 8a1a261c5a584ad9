/*
 * Gives both the replacer and its string entry point one compiler setup.
 */
package com.torrotro.deployit.service.replacement;

import com.samskivert.mustache.Mustache;

public class MustachePlaceholders {

    /**
     * Values are put in verbatim, without HTML escaping; a placeholder without a value renders as
     * an empty string.
     */
    public static Mustache.Compiler newMustacheCompiler() {
        return Mustache.compiler().escapeHTML(false).defaultValue("");
    }
}

/*
 * Read at runtime from an exception class; it is retained at runtime and may be placed only on
 * types.
 */
package com.torrotro.deployit.engine.spi.exception;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The HTTP status code an exception is answered with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpResponseCodeResult {
    int statusCode();
}

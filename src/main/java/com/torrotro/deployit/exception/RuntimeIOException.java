/*
 * An unchecked exception that carries an I/O failure as its cause.
 */
package com.torrotro.deployit.exception;

public class RuntimeIOException extends RuntimeException {

    public RuntimeIOException(String message, Throwable cause) {
        super(message, cause);
    }
}

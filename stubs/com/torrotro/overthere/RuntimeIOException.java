/*
 * Stand-in for the maker's remote file-access library, which is not available here.
 */
package com.torrotro.overthere;

public class RuntimeIOException extends RuntimeException {

    public RuntimeIOException(String message) {
        super(message);
    }
}

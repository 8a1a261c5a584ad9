/*
 * Stand-in for the maker's remote file-access library, which is not available here: the
 * connection a file belongs to. Only local files exist in this stand-in, so it carries nothing.
 */
package com.torrotro.overthere;

public class OverthereConnection {
}

/*
 * Stand-in for the maker's remote file-access library, which is not available here: the helpers
 * the project calls.
 */
package com.torrotro.overthere.util;

import com.torrotro.overthere.OverthereFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OverthereUtils {

    public static void checkState(boolean state, String format, Object... args) {
        if (!state) {
            throw new IllegalStateException(String.format(format, args));
        }
    }

    public static void write(InputStream from, OutputStream to) throws IOException {
        from.transferTo(to);
    }

    /**
     * Creates a new folder under the parent, named the prefix, or the prefix and a counter when
     * that name is taken.
     */
    public static OverthereFile getUniqueFolder(OverthereFile parent, String prefix) {
        for (int i = 0; ; i++) {
            OverthereFile folder = parent.getFile(i == 0 ? prefix : prefix + "-" + i);
            if (!folder.exists()) {
                folder.mkdir();
                return folder;
            }
        }
    }
}

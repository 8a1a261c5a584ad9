/*
 * Deletes a file or a whole directory tree by first listing every path under it, then removing
 * those paths deepest first.
 */
package com.torrotro.deployit.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GuavaFiles {

    public static void deleteRecursively(File file) throws IOException {
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(file.toPath())) {
            // A parent such as a sorts before its child a/b, so reverse order deletes contents
            // before their folder; the walk's stream is closed before any deletion starts.
            paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path path : paths) {
            Files.delete(path);
        }
    }
}

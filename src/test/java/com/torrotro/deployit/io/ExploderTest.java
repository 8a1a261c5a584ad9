/*
 * Tests unpacking a zip that is supplied by a stream opener. explode writes the entries under a
 * target folder and feeds a digest as it goes. calculateCheckSum with two arguments must produce
 * the same digest, while the three-argument form with false produces a different one. The file
 * also checks that an entry whose name climbs out of the target is refused, that the target is
 * removed, and that nothing is written beside it.
 */
package com.torrotro.deployit.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.torrotro.deployit.TestFiles.read;
import static com.torrotro.deployit.TestFiles.zip;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ExploderTest {

    @TempDir
    File dir;

    @Test
    void explodingDigestsTheSameAsTheChecksum() throws Exception {
        // Each get() opens a fresh stream, which is needed because the same zip is read three
        // times below.
        Supplier<InputStream> zip = opener(zip(dir, "app.zip", "conf/a.txt", "a", "b.txt", "b"));
        File target = new File(dir, "app");

        MessageDigest exploded = MessageDigest.getInstance("SHA-1");
        // The digest is filled in place by explode rather than returned.
        Exploder.explode(zip, target, exploded);
        MessageDigest checksum = MessageDigest.getInstance("SHA-1");
        Exploder.calculateCheckSum(zip, checksum);
        MessageDigest contentOnly = MessageDigest.getInstance("SHA-1");
        Exploder.calculateCheckSum(zip, contentOnly, false);

        assertEquals("a", read(new FileInputStream(new File(target, "conf/a.txt"))));
        // digest() resets a MessageDigest, so the value is taken once and reused for both
        // comparisons.
        byte[] digest = exploded.digest();
        assertArrayEquals(digest, checksum.digest());
        // Passing false changes what is hashed, so this digest differs from the other two.
        assertFalse(Arrays.equals(digest, contentOnly.digest()));
    }

    @Test
    void entryOutsideTheTargetIsRefusedAndTheTargetRemoved() throws IOException {
        // The entry ../x points at dir/x, one level above the target folder app; a.txt precedes
        // it, so the failure comes after a valid entry.
        Supplier<InputStream> zip = opener(zip(dir, "evil.zip", "a.txt", "a", "../x", "x"));
        File target = new File(dir, "app");

        // A null digest does not cause an exception of its own here; the IOException comes from
        // the bad entry.
        assertThrows(IOException.class, () -> Exploder.explode(zip, target, null));
        assertFalse(target.exists());
        // Nothing was written outside the target either.
        assertFalse(new File(dir, "x").exists());
    }

    private static Supplier<InputStream> opener(File file) {
        // The checked IOException is wrapped because Supplier.get cannot throw it.
        return () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }
}

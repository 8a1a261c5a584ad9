/*
 * Unpacks a ZIP stream into a directory, optionally feeding a MessageDigest along the way. It can
 * also compute that digest alone without writing anything. Both passes walk entries in stream
 * order. When digestPaths is true, each entry's UTF-8 name is digested before its bytes, and
 * directories add only their name. For the same archive and flag, both passes therefore feed the
 * digest identical bytes. If extraction throws an IOException, the output directory is deleted and
 * the exception rethrown.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.util.DevNull;
import com.torrotro.deployit.util.GuavaFiles;
import com.torrotro.overthere.util.OverthereUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Exploder {


    /**
     * Defaults to digesting entry names as well as contents.
     */
    public static void explode(final Supplier<InputStream> inputZip, final File outputDirectory, final MessageDigest sha1) throws IOException {
        explode(inputZip, outputDirectory, sha1, true);
    }

    /**
     * Explodes a ZIP file.
     *
     * @throws java.io.IOException if there is an error opening or exploding the ZIP file
     */
    @SuppressWarnings("ThrowFromFinallyBlock")
    public static void explode(final Supplier<InputStream> inputZip, final File outputDirectory, final MessageDigest sha1, final boolean digestPaths) throws IOException {
        // The supplier is called once per call; closing the ZipInputStream also closes the stream
        // it wraps.
        try (ZipInputStream zipEntryStream = new ZipInputStream(inputZip.get())) {
            ZipEntry zipEntry;
            while ((zipEntry = zipEntryStream.getNextEntry()) != null) {
                try {
                    // A null digest means plain extraction with no checksum work.
                    if (sha1 != null) {
                        digestEntryPath(sha1, zipEntry, digestPaths);
                    }

                    if (zipEntry.isDirectory()) {
                        final File file = entryFile(outputDirectory, zipEntry);
                        if (!file.exists()) {
                            // The exists check lets a directory already made as a file entry's
                            // parent pass without error.
                            OverthereUtils.checkState(file.mkdirs(), "Could not create directory: %s", zipEntry.getName());
                        }
                    } else {
                        final File destinationFile = entryFile(outputDirectory, zipEntry);
                        // Archives need not list directory entries before their files, so parents
                        // are created on demand.
                        final String destinationFilePath = destinationFile.getParent();
                        if (destinationFilePath != null) {
                            final File destinationDir = new File(destinationFilePath);
                            if (!destinationDir.exists()) {
                                OverthereUtils.checkState(destinationDir.mkdirs(), "Could not create directory: %s", zipEntry.getName());
                            }
                        }
                        // createNewFile returns false when the path already exists, so a duplicate
                        // entry or leftover file is reported instead of overwritten.
                        OverthereUtils.checkState(destinationFile.createNewFile(), "Could not create file: %s", zipEntry.getName());
                        try (FileOutputStream fo = new FileOutputStream(destinationFile)) {
                            // The wrapper hashes bytes as they are copied and is not closed
                            // itself; closing it would close the ZIP stream that later entries
                            // need.
                            final InputStream from = sha1 != null ? new DigestInputStream(zipEntryStream, sha1) : zipEntryStream;
                            OverthereUtils.write(from, fo);
                        }
                    }
                } finally {
                    // closeEntry skips any unread data, so the next getNextEntry starts at an
                    // entry boundary.
                    zipEntryStream.closeEntry();
                }
            }
        } catch (IOException exc) {
            try {
                GuavaFiles.deleteRecursively(outputDirectory);
            } catch (Exception e) {
                // A failed clean-up is only logged, so the caller still receives the original
                // IOException.
                logger.error("Could not delete {}", outputDirectory, e);
            }
            throw exc;
        }
    }

    private static File entryFile(final File outputDirectory, final ZipEntry zipEntry) throws IOException {
        final File file = new File(outputDirectory, zipEntry.getName());
        // Reject entries that would end up outside the output directory
        final String outputPath = outputDirectory.getCanonicalPath();
        final String entryPath = file.getCanonicalPath();
        // Example with output /out: entry "../etc/x" resolves to /etc/x and is rejected. The added
        // separator stops /out2/x from passing as a prefix match, while an entry resolving to /out
        // itself is allowed.
        if (!entryPath.equals(outputPath) && !entryPath.startsWith(outputPath + File.separator)) {
            throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
        }
        return file;
    }

    public static void calculateCheckSum(final Supplier<InputStream> inputZip, final MessageDigest sha1) throws IOException {
        calculateCheckSum(inputZip, sha1, true);
    }

    @SuppressWarnings("ThrowFromFinallyBlock")
    public static void calculateCheckSum(final Supplier<InputStream> inputZip, final MessageDigest sha1, boolean digestPaths) throws IOException {
        // Digests the archive without extracting it, following the same entry order as explode.
        try (ZipInputStream zipEntryStream = new ZipInputStream(inputZip.get())) {
            ZipEntry zipEntry;
            while ((zipEntry = zipEntryStream.getNextEntry()) != null) {
                try {
                    digestEntryPath(sha1, zipEntry, digestPaths);

                    if (!zipEntry.isDirectory()) {
                        // Contents are read into a discarding stream only so the digest sees every
                        // byte.
                        OverthereUtils.write(new DigestInputStream(zipEntryStream, sha1), new DevNull());
                    }
                } finally {
                    zipEntryStream.closeEntry();
                }
            }
        }
    }

    private static void digestEntryPath(MessageDigest sha1, ZipEntry zipEntry, boolean digestPaths) throws UnsupportedEncodingException {
        // With the flag off, only contents count, so renaming entries leaves the digest unchanged.
        if (digestPaths) {
            sha1.update(zipEntry.getName().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The logger instance.
     */
    private static final Logger logger = LoggerFactory.getLogger(Exploder.class);
}

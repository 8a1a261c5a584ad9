/*
 * Stand-in for the maker's remote file-access library, which is not available here: an
 * OverthereFile over a java.io.File.
 */
package com.torrotro.overthere.local;

import com.torrotro.overthere.OverthereConnection;
import com.torrotro.overthere.OverthereFile;
import com.torrotro.overthere.RuntimeIOException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class LocalFile implements OverthereFile, Serializable {

    private static final OverthereConnection LOCAL_CONNECTION = new OverthereConnection();

    private final File file;

    private LocalFile(File file) {
        this.file = file;
    }

    public static LocalFile from(File file) {
        return new LocalFile(file);
    }

    public static LocalFile valueOf(File file) {
        return from(file);
    }

    public File getFile() {
        return file;
    }

    /**
     * In this stub every LocalFile returns one shared connection object that has no members,
     * unlike the library, where a local file's connection is a working LocalConnection that can
     * also run commands.
     */
    @Override
    public OverthereConnection getConnection() {
        return LOCAL_CONNECTION;
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public OverthereFile getParentFile() {
        return from(file.getParentFile());
    }

    @Override
    public LocalFile getFile(String child) {
        return from(new File(file, child));
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean canRead() {
        return file.canRead();
    }

    @Override
    public boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public boolean canExecute() {
        return file.canExecute();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean isHidden() {
        return file.isHidden();
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public long length() {
        return file.length();
    }

    /**
     * In this stub a failure to open the stream is thrown as UncheckedIOException, and
     * getOutputStream does the same, unlike the library, which throws RuntimeIOException, so a
     * catch of RuntimeIOException does not see these errors.
     */
    @Override
    public InputStream getInputStream() {
        try {
            return Files.newInputStream(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public OutputStream getOutputStream() {
        try {
            return Files.newOutputStream(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void setExecutable(boolean executable) {
        file.setExecutable(executable);
    }

    /**
     * In this stub a failed delete is also thrown as UncheckedIOException, not as the library's
     * RuntimeIOException.
     */
    @Override
    public void delete() {
        try {
            Files.delete(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void deleteRecursively() {
        try (Stream<Path> paths = Files.walk(file.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> from(path.toFile()).delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public List<OverthereFile> listFiles() {
        List<OverthereFile> children = new ArrayList<>();
        for (File child : file.listFiles()) {
            children.add(from(child));
        }
        return children;
    }

    @Override
    public void mkdir() {
        if (!file.mkdir()) {
            throw new RuntimeIOException("Cannot create directory " + file);
        }
    }

    @Override
    public void mkdirs() {
        if (!file.mkdirs() && !file.isDirectory()) {
            throw new RuntimeIOException("Cannot create directories " + file);
        }
    }

    @Override
    public void renameTo(OverthereFile dest) {
        if (!file.renameTo(((LocalFile) dest).getFile())) {
            throw new RuntimeIOException("Cannot rename " + file + " to " + dest);
        }
    }

    @Override
    public void copyTo(OverthereFile dest) {
        if (isDirectory()) {
            dest.mkdirs();
            for (OverthereFile child : listFiles()) {
                child.copyTo(dest.getFile(child.getName()));
            }
            return;
        }
        try (InputStream in = getInputStream(); OutputStream out = dest.getOutputStream()) {
            in.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return getPath();
    }
}

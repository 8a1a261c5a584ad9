package com.torrotro.deployit.io;

import com.torrotro.overthere.OverthereConnection;
import com.torrotro.overthere.OverthereFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Base for files that delegate every file operation to a lazily obtained file, so the first call
 * to any delegating method may trigger resolution.
 */
public abstract class ArtifactFile implements OverthereFile {

    /**
     * Called by every delegating method; implementations create the underlying file on first use
     * and must return the same instance afterwards.
     */
    protected abstract OverthereFile getLazyFile();

    /**
     * Get raw stream-content of the corresponding OverthereFile. Does not resolve to local file.
     *
     * @return Raw stream of the file contents of this OverthereFile
     */
    public abstract InputStream getRawStream();

    /**
     * Does the {@link ArtifactFile} have access to a file from which it can be resolved. For example,
     * the {@link SourceArtifactFile} has a work-directory available (basically it knows where the
     * file will be resolved), while a {@link DerivedArtifactFile} is not resolvable if its source artifact is not
     * set.
     * <p>
     * This is only meant for packaging, artifact repositories will mostly be able to resolve the artifact contents.
     */
    public abstract boolean isResolvable();

    /**
     * True once the lazy file has been created; unlike isResolvable, this reports actual state
     * rather than ability.
     */
    public abstract boolean isResolved();

    @Override
    public OverthereConnection getConnection() {
        return getLazyFile().getConnection();
    }

    @Override
    public String getPath() {
        return getLazyFile().getPath();
    }

    @Override
    public String getName() {
        return getLazyFile().getName();
    }

    @Override
    public OverthereFile getParentFile() {
        return getLazyFile().getParentFile();
    }

    @Override
    public OverthereFile getFile(String child) {
        return getLazyFile().getFile(child);
    }

    @Override
    public boolean exists() {
        return getLazyFile().exists();
    }

    @Override
    public boolean canRead() {
        return getLazyFile().canRead();
    }

    @Override
    public boolean canWrite() {
        return getLazyFile().canWrite();
    }

    @Override
    public boolean canExecute() {
        return getLazyFile().canExecute();
    }

    @Override
    public boolean isFile() {
        return getLazyFile().isFile();
    }

    @Override
    public boolean isDirectory() {
        return getLazyFile().isDirectory();
    }

    @Override
    public boolean isHidden() {
        return getLazyFile().isHidden();
    }

    @Override
    public long lastModified() {
        return getLazyFile().lastModified();
    }

    @Override
    public long length() {
        return getLazyFile().length();
    }

    /**
     * Goes through the lazy file, so for a source artifact this first copies the contents into the
     * work directory; getRawStream avoids that copy.
     */
    @Override
    public InputStream getInputStream() {
        return getLazyFile().getInputStream();
    }

    @Override
    public OutputStream getOutputStream() {
        return getLazyFile().getOutputStream();
    }

    @Override
    public void setExecutable(boolean executable) {
        getLazyFile().setExecutable(executable);
    }

    @Override
    public void delete() {
        getLazyFile().delete();
    }

    @Override
    public void deleteRecursively() {
        getLazyFile().deleteRecursively();
    }

    @Override
    public List<OverthereFile> listFiles() {
        return getLazyFile().listFiles();
    }

    @Override
    public void mkdir() {
        getLazyFile().mkdir();
    }

    @Override
    public void mkdirs() {
        getLazyFile().mkdirs();
    }

    @Override
    public void renameTo(OverthereFile dest) {
        getLazyFile().renameTo(dest);
    }

    @Override
    public void copyTo(OverthereFile dest) {
        getLazyFile().copyTo(dest);
    }

}

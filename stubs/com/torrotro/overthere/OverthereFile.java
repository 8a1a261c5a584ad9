/*
 * Stand-in for the maker's remote file-access library, which is not available here: the file
 * operations that io/ArtifactFile delegates.
 */
package com.torrotro.overthere;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface OverthereFile {

    OverthereConnection getConnection();

    String getPath();

    String getName();

    OverthereFile getParentFile();

    OverthereFile getFile(String child);

    boolean exists();

    boolean canRead();

    boolean canWrite();

    boolean canExecute();

    boolean isFile();

    boolean isDirectory();

    boolean isHidden();

    long lastModified();

    long length();

    InputStream getInputStream();

    OutputStream getOutputStream();

    void setExecutable(boolean executable);

    void delete();

    void deleteRecursively();

    List<OverthereFile> listFiles();

    void mkdir();

    void mkdirs();

    void renameTo(OverthereFile dest);

    void copyTo(OverthereFile dest);
}

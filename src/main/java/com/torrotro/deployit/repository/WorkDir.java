/*
 * Wraps one local working directory, either given up front or created lazily as a uniquely named,
 * timestamped folder under a base directory. Every public method goes through workDir(), and
 * toString does too, so the first such call creates the folder. newFile places each file in its
 * own fresh subfolder. delete removes the whole tree and logs a failure rather than throwing it.
 */
package com.torrotro.deployit.repository;

import com.torrotro.overthere.OverthereFile;
import com.torrotro.overthere.local.LocalFile;
import com.torrotro.overthere.util.OverthereUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkDir implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(WorkDir.class);

    private LocalFile baseWorkDir;
    private String prefix;
    /**
     * Null until first use when built from a base directory, and set directly when an existing
     * directory is wrapped, so initWorkDir never runs in that case.
     */
    private LocalFile workDir;

    public WorkDir(File baseWorkDir, String workDirPrefix) {
        this.baseWorkDir = LocalFile.from(baseWorkDir);
        this.prefix = workDirPrefix;
    }

    public WorkDir(LocalFile workDir) {
        this.workDir = workDir;
    }

    /**
     * Synchronized so that concurrent first callers share one folder rather than each creating its
     * own unique one.
     */
    private synchronized LocalFile workDir() {
        if (workDir == null) {
            workDir = initWorkDir(baseWorkDir, prefix);
        }
        return workDir;
    }

    public LocalFile newFile(String filename) {
        LocalFile workDir = workDir();
        OverthereUtils.checkState(workDir.exists(), "Cannot create a new file when workDir [%s] does not exist.", workDir);
        // Each call asks for a new unique "artifact" folder, so two files with the same filename
        // do not collide.
        return (LocalFile) OverthereUtils.getUniqueFolder(workDir, "artifact").getFile(filename);
    }

    public String getPath() {
        return workDir().getPath();
    }

    public void delete() {
        logger.debug("Deleting workDir {}", this);
        LocalFile workDir = workDir();
        if (workDir.exists()) {
            try {
                workDir.deleteRecursively();
            } catch (Exception e) {
                logger.warn("Could not delete [{}]; you can do this manually.", workDir.getPath());
                logger.debug(String.format("The reason is: %s", e.getMessage()), e);
            }
        } else {
            logger.debug("Workdirectory {} already deleted.", this);
        }
    }

    @Override
    public String toString() {
        return "WorkDir[" + getPath() + "]";
    }

    private static LocalFile initWorkDir(LocalFile baseWorkDir, String baseName) {
        // A null or whitespace-only name falls back to "workdir".
        OverthereFile result = OverthereUtils.getUniqueFolder(baseWorkDir, workDirPrefix(isBlank(baseName) ? "workdir" : baseName));
        logger.info("Working directory initialized in {}", result);
        return (LocalFile) result;
    }

    private static String workDirPrefix(String baseName) {
        // Yields baseName, a dash and an 18-character yyyyMMdd'T'HHmmssSSS timestamp. A new
        // formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS");
        return baseName + "-" + dateFormat.format(new Date());
    }

    private static boolean isBlank(String workdirPrefix) {
        return workdirPrefix == null || workdirPrefix.trim().isEmpty();
    }
}

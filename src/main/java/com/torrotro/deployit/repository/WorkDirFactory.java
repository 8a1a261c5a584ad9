/*
 * Owns the base working directory and hands out WorkDir instances beneath it, each named by one of
 * the prefix constants or by WorkDir's default. Under Spring the no-argument constructor runs, the
 * injected path is set, and then postConstruct creates the base directory and deletes leftover
 * preview folders. The constructor that takes a path creates the directory but does no cleanup.
 */
package com.torrotro.deployit.repository;

import com.torrotro.overthere.OverthereFile;
import com.torrotro.overthere.RuntimeIOException;
import com.torrotro.overthere.local.LocalFile;

import java.io.File;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WorkDirFactory {

    public static final String PREVIEW_WORKDIR_PREFIX = "preview";
    public static final String TASK_WORKDIR_PREFIX = "task";
    public static final String ARTIFACT_WORKDIR_PREFIX = "artifact";
    public static final String IMPORT_WORKDIR_PREFIX = "import";
    public static final String EXPORT_WORKDIR_PREFIX = "export";
    public static final String DOWNLOAD_WORKDIR_PREFIX = "download";
    public static final String EXTERNAL_WORKDIR_PREFIX = "external";

    @Value("#{baseWorkDir}")
    private String baseWorkDirPath;

    private File baseWorkDir;

    public WorkDirFactory() {
    }

    @PostConstruct
    public void postConstruct() {
        // Order matters here, because cleanUpPreviewDirs lists baseWorkDir and only
        // initBaseWorkDir sets it.
        initBaseWorkDir();
        cleanUpPreviewDirs();
    }

    public WorkDirFactory(String baseWorkDirPath) {
        this.baseWorkDirPath = baseWorkDirPath;
        initBaseWorkDir();
    }

    public WorkDir newWorkDir(String workdirPrefix) {
        return new WorkDir(baseWorkDir, workdirPrefix);
    }

    public WorkDir newWorkDir() {
        // A null prefix makes WorkDir fall back to its "workdir" default.
        return newWorkDir(null);
    }

    public void cleanUpPreviewDirs() {
        for (OverthereFile temporaryDirectory : LocalFile.valueOf(baseWorkDir).listFiles()) {
            // Any directory whose name starts with "preview" matches, including folders WorkDir
            // made from that prefix; plain files are skipped.
            if (temporaryDirectory.getName().startsWith(PREVIEW_WORKDIR_PREFIX) && temporaryDirectory.isDirectory()) {
                try {
                    temporaryDirectory.deleteRecursively();
                } catch (Exception e) {
                    logger.warn("Could not delete preview workdir [{}]; you can do this manually.", temporaryDirectory.getPath());
                }
            }
        }
    }

    private void initBaseWorkDir() {
        baseWorkDir = new File(baseWorkDirPath);
        // mkdirs returns false when the directory already exists, so the exists check keeps an
        // existing base directory from being treated as an error.
        if (!baseWorkDir.mkdirs() && !baseWorkDir.exists()) {
            throw new RuntimeIOException("Couldn't create the base work directory: " + baseWorkDirPath);
        }
    }

    public String getBaseWorkDirPath() {
        return baseWorkDirPath;
    }

    private static final Logger logger = LoggerFactory.getLogger(WorkDirFactory.class);
}

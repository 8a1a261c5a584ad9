/*
 * Keeps one work directory per thread, so code several calls below can find it without having it
 * passed in; callers set it before use and clear it in a finally block, as the example does.
 */
package com.torrotro.deployit.repository;

/**
 * The work directory of the current thread, for files that resolve without one of their own.
 */
public class WorkDirContext {

    private static final ThreadLocal<WorkDir> WORK_DIR = new ThreadLocal<>();

    public static WorkDir get() {
        return WORK_DIR.get();
    }

    public static void setWorkDir(WorkDir workDir) {
        WORK_DIR.set(workDir);
    }

    public static void clear() {
        // Removes the entry rather than setting null, so the thread keeps no reference to a
        // directory that was deleted.
        WORK_DIR.remove();
    }
}

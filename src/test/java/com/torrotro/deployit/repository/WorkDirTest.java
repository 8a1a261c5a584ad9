/*
 * Tests the work directory layer. A factory creates its base folder at once, but each work dir
 * creates its own folder only when first used, named after its prefix. Two files asked for under
 * the same name get different paths. A factory started in a Spring context clears preview- folders
 * from the base and keeps task- ones.
 */
package com.torrotro.deployit.repository;

import com.torrotro.overthere.local.LocalFile;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkDirTest {

    @TempDir
    File dir;

    @Test
    void workDirAppearsOnFirstUseAndIsDeleted() {
        File base = new File(dir, "work");
        WorkDirFactory factory = new WorkDirFactory(base.getPath());
        // The base folder exists right after construction.
        assertTrue(base.isDirectory());

        WorkDir workDir = factory.newWorkDir(WorkDirFactory.TASK_WORKDIR_PREFIX);
        // Creating a work dir on its own makes no folder in the base.
        assertEquals(0, base.list().length);
        LocalFile first = workDir.newFile("app.txt");
        LocalFile second = workDir.newFile("app.txt");
        // Asking twice for app.txt gives two distinct paths, so the files do not collide.
        assertNotEquals(first.getPath(), second.getPath());
        File folder = new File(workDir.getPath());
        assertTrue(folder.getName().startsWith("task-"));

        workDir.delete();
        assertFalse(folder.exists());
        // A blank prefix, here a single space, falls back to the workdir- name.
        assertTrue(new File(factory.newWorkDir(" ").getPath()).getName().startsWith("workdir-"));
    }

    @Test
    void startingUnderSpringRemovesOnlyPreviewDirs() {
        File preview = new File(dir, "preview-1");
        File task = new File(dir, "task-1");
        assertTrue(preview.mkdir() && task.mkdir());

        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // The base path reaches the factory as a String bean named baseWorkDir.
            context.registerBean("baseWorkDir", String.class, dir::getPath);
            context.register(WorkDirFactory.class);
            context.refresh();
        }

        // The cleanup keys on the name prefix: preview-1 goes and task-1 stays.
        assertFalse(preview.exists());
        assertTrue(task.exists());
    }
}

/*
 * Runs the whole artifact path in one process. It boots classpath scanning and a Spring context,
 * and makes a work directory for the current thread. It builds a source artifact from the first
 * argument, and a derived artifact from that with the other arguments as placeholder values. It
 * then prints every file of both, with the placeholder names found in each. The work directory is
 * set before any artifact file is made and is cleared and deleted whatever happens; a runtime
 * failure is printed and becomes exit status 1.
 */
package com.torrotro.deployit.example;

import com.torrotro.deployit.io.DerivedArtifactFile;
import com.torrotro.deployit.io.SourceArtifactFile;
import com.torrotro.deployit.plugin.api.udm.artifact.DerivedArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.FolderArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.repository.WorkDir;
import com.torrotro.deployit.repository.WorkDirContext;
import com.torrotro.deployit.repository.WorkDirFactory;
import com.torrotro.deployit.service.replacement.MustachePlaceholderScanner;
import com.torrotro.overthere.OverthereFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import nl.javadude.scannit.Configuration;
import nl.javadude.scannit.Scannit;
import nl.javadude.scannit.scanner.TypeAnnotationScanner;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the deployment server's part: boots the components, turns the file or .zip named by the
 * first argument into a source artifact, and a derived artifact of it with the key=value arguments
 * as placeholder values, then prints the content and the placeholders of both.
 */
public class DeployitExample {

    public static void main(String[] args) throws IOException {
        Scannit.boot(Configuration.config().with(new TypeAnnotationScanner()).scan("com.torrotro"));
        File input = new File(args[0]);
        int status = 0;
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // The bean is registered before scan and refresh, because refresh is the step that
            // creates the scanned components; its value is a deployit-example folder under the
            // JVM's temporary directory.
            context.registerBean("baseWorkDir", String.class, () -> new File(System.getProperty("java.io.tmpdir"), "deployit-example").getPath());
            context.scan("com.torrotro.deployit");
            context.refresh();
            WorkDir workDir = context.getBean(WorkDirFactory.class).newWorkDir(WorkDirFactory.TASK_WORKDIR_PREFIX);
            WorkDirContext.setWorkDir(workDir);
            try {
                // An input whose name ends in .zip becomes a folder artifact, anything else a
                // plain source artifact.
                SourceArtifact source = input.getName().endsWith(".zip") ? new FolderArtifact() : new SourceArtifact();
                source.setId("Applications/example/" + input.getName());
                source.setFileUri(input.toURI().toString());
                source.setFile(SourceArtifactFile.withNullableWorkDir(input.getName(), source, workDir));
                DerivedArtifact<SourceArtifact> derived = new DerivedArtifact<>();
                derived.setId("Infrastructure/example/" + input.getName());
                derived.setSourceArtifact(source);
                for (int i = 1; i < args.length; i++) {
                    // The limit of 2 splits only at the first equals sign, so url=a=b gives key
                    // url and value a=b; an argument with no equals sign leaves entry[1] out of
                    // range, which the catch below reports as a failure.
                    String[] entry = args[i].split("=", 2);
                    derived.getPlaceholders().put(entry[0], entry[1]);
                }
                derived.setFile(new DerivedArtifactFile(derived));
                System.out.println("== Source");
                print("", source.getFile());
                System.out.println("== Derived");
                print("", derived.getFile());
            } catch (RuntimeException e) {
                System.err.println(e.getMessage());
                status = 1;
            } finally {
                WorkDirContext.clear();
                workDir.delete();
            }
        }
        // Runs after the try block has closed the context.
        System.exit(status);
    }

    /**
     * Directories print nothing themselves; each file is printed under the path of names below the
     * starting file, such as /conf/app.properties, or under its own name when the start is a
     * single file.
     */
    private static void print(String path, OverthereFile file) throws IOException {
        if (file.isDirectory()) {
            for (OverthereFile child : file.listFiles()) {
                print(path + "/" + child.getName(), child);
            }
            return;
        }
        try (InputStream in = file.getInputStream()) {
            // The whole file is read into memory and decoded as UTF-8.
            String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(path.isEmpty() ? file.getName() : path);
            System.out.print(content);
            System.out.println("placeholders: " + new MustachePlaceholderScanner().scan(content));
        }
    }
}

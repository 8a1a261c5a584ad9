/*
 * Reports whether an artifact's file can be resolved, or is already present. For lazy ArtifactFile
 * instances it defers to their own checks; for any other file, non-null means yes.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.plugin.api.udm.artifact.Artifact;
import com.torrotro.overthere.OverthereFile;

public class ArtifactFileUtils {

    public static boolean canBeResolved(Artifact artifact) {
        if (artifact != null) {
            if (artifact.getFile() instanceof ArtifactFile) {
                return ((ArtifactFile) artifact.getFile()).isResolvable();
            } else {
                return artifact.getFile() != null;
            }
        }

        return false;
    }

    // Tells whether the artifact has some sort of file defined - either real, or resolved
    public static boolean hasRealOrResolvedFile(Artifact artifact) {
        // Unlike canBeResolved, a null artifact is not handled here.
        OverthereFile file = artifact.getFile();
        if (file instanceof ArtifactFile) {
            return ((ArtifactFile) file).isResolved();
        }
        return file != null;
    }
}

/*
 * Adds the location of the content to the artifact.
 */
package com.torrotro.deployit.plugin.api.udm.artifact;

/**
 * An artifact whose content is found at a URI.
 */
public class SourceArtifact extends Artifact {

    /**
     * A URI string, such as the file URI that the example makes from a local path.
     */
    private String fileUri;

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }
}

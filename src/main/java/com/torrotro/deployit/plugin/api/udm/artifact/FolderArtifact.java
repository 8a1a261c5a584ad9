package com.torrotro.deployit.plugin.api.udm.artifact;

/**
 * A source artifact whose content is a zip archive that resolves to a folder.
 */
public class FolderArtifact extends SourceArtifact {
}

/*
 * A configuration item with a file holding its content.
 */
package com.torrotro.deployit.plugin.api.udm.artifact;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.overthere.OverthereFile;

public class Artifact extends ConfigurationItem {

    /**
     * Null until set; the example sets it after the id and the URI.
     */
    private OverthereFile file;

    public OverthereFile getFile() {
        return file;
    }

    public void setFile(OverthereFile file) {
        this.file = file;
    }
}

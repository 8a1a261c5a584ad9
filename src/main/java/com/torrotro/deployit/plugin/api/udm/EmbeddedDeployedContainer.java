/*
 * A configuration item tied to a container, named from its id.
 */
package com.torrotro.deployit.plugin.api.udm;

/**
 * A deployed that lives inside its container; its id is the container's id and its name.
 */
public class EmbeddedDeployedContainer<D extends ConfigurationItem, C extends ConfigurationItem> extends ConfigurationItem {

    private C container;

    public String getName() {
        // An id of Infrastructure/host/web gives web; an id without a slash gives the whole id,
        // since lastIndexOf returns -1.
        return getId().substring(getId().lastIndexOf('/') + 1);
    }

    public C getContainer() {
        return container;
    }

    public void setContainer(C container) {
        this.container = container;
    }
}

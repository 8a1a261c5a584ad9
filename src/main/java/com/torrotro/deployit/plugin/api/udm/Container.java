/*
 * A configuration item for a container, with nothing beyond the base fields.
 */
package com.torrotro.deployit.plugin.api.udm;

public class Container extends ConfigurationItem {
}

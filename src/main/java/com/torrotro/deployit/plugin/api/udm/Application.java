/*
 * A configuration item for an application, with nothing beyond the base fields.
 */
package com.torrotro.deployit.plugin.api.udm;

public class Application extends ConfigurationItem {
}

/*
 * A plain event base whose username is a public mutable field.
 */
package com.torrotro.deployit.engine.spi.event;

/**
 * An event that records the user who caused it.
 */
public class AuditableDeployitEvent {

    public String username;
}

package com.torrotro.deployit.engine.spi.event;

/**
 * A listener that is a Spring bean; it is registered with the event bus as created by Spring.
 */
public interface SpringInstantiatedListener {
}

/*
 * Checks that EventBusHolder delivers one event to two kinds of subscriber: classes found by
 * annotation scanning and beans from a Spring context. It then checks that deregistering stops
 * delivery to a subscriber. It also checks that the two-argument publish hands each delivery to
 * the given executor instead of running it, while the event still carries the user who was
 * authenticated when publish was called.
 */
package com.torrotro.deployit.event;

import com.torrotro.deployit.engine.spi.event.AuditableDeployitEvent;
import com.torrotro.deployit.engine.spi.event.DeployitEventListener;
import com.torrotro.deployit.engine.spi.event.SpringInstantiatedListener;

import java.util.ArrayList;
import java.util.List;

import nl.javadude.scannit.Configuration;
import nl.javadude.scannit.Scannit;
import nl.javadude.scannit.scanner.TypeAnnotationScanner;
import nl.javadude.t2bus.Subscribe;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EventBusHolderTest {

    /**
     * Static so that the scanned listener, which the test never creates or holds, can still report
     * to it.
     */
    static final List<String> received = new ArrayList<>();

    /**
     * Never registered by the test; it is found through this annotation by the scan of
     * com.torrotro at boot.
     */
    @DeployitEventListener
    public static class ScannedListener {
        @Subscribe
        public void on(AuditableDeployitEvent event) {
            received.add("scanned " + event.username);
        }
    }

    /**
     * Reaches the bus only as the bean supplied to the Spring context below.
     */
    public static class SpringListener implements SpringInstantiatedListener {
        @Subscribe
        public void on(AuditableDeployitEvent event) {
            received.add("spring " + event.username);
        }
    }

    @Test
    void publishReachesTheScannedAndTheSpringListeners() {
        Scannit.boot(Configuration.config().with(new TypeAnnotationScanner()).scan("com.torrotro"));
        SpringListener springListener = new SpringListener();
        // The context is closed right after refresh, yet publish still reaches the Spring
        // listener, so its registration outlives the context.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.registerBean(SpringListener.class, () -> springListener);
            context.register(EventBusHolder.class);
            context.refresh();
        }

        EventBusHolder.publish(new AuditableDeployitEvent());
        // With no authentication set the username is system; the list order shows the scanned
        // listener is called before the Spring one.
        assertEquals(List.of("scanned system", "spring system"), received);

        received.clear();
        EventBusHolder.deregister(springListener);
        List<Runnable> calls = new ArrayList<>();
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", null));
        try {
            // calls::add stores each delivery instead of running it, so nothing is received until
            // the stored runnables are run below.
            EventBusHolder.publish(new AuditableDeployitEvent(), calls::add);
        } finally {
            // The context is cleared before the runnables run, and the output still says alice,
            // not system, so the username is fixed at publish time.
            SecurityContextHolder.clearContext();
        }
        assertTrue(received.isEmpty());
        calls.forEach(Runnable::run);
        assertEquals(List.of("scanned alice"), received);
    }
}

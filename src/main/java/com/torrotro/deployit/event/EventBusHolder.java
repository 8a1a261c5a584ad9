/*
 * Keeps one T2Bus in a static reference that every caller shares, and routes registration and
 * publishing to it. When Spring builds the component, registerListeners scans the classpath for
 * classes annotated with DeployitEventListener and instantiates each one. It then registers them,
 * followed by any injected SpringInstantiatedListener beans. The static publish methods stamp a
 * username on auditable events before posting, so handlers always see one.
 */
package com.torrotro.deployit.event;

import com.torrotro.deployit.engine.spi.event.AuditableDeployitEvent;
import com.torrotro.deployit.engine.spi.event.DeployitEventListener;
import com.torrotro.deployit.engine.spi.event.SpringInstantiatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.PostConstruct;

import nl.javadude.scannit.Scannit;
import nl.javadude.t2bus.EventHandlerStrategy;
import nl.javadude.t2bus.T2Bus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

/**
 * a singleton structure that wraps an instance of the T2 bus.
 */
@Component
public class EventBusHolder {
    /**
     * The reference is set once at class load and never replaced here, so every instance and
     * static call reaches the same bus.
     */
    private static final AtomicReference<T2Bus> EVENT_BUS = new AtomicReference<>(new T2Bus());
    /**
     * With required=false the empty list stays when no such beans exist, and the second loop does
     * nothing.
     */
    @Autowired(required=false)
    List<SpringInstantiatedListener> springlisteners = new ArrayList<>();

    @PostConstruct
    public void registerListeners() throws InstantiationException, IllegalAccessException {
        logger.info("Finding all Listeners...");

        final Set<Class<?>> typesAnnotatedWith = Scannit.getInstance().getTypesAnnotatedWith(DeployitEventListener.class);
        for (Class<?> clazz : typesAnnotatedWith) {
            logger.info("Registering Listener: {}", clazz);
            // newInstance needs an accessible no-argument constructor; if one class lacks it, the
            // exception ends the loop and fails bean initialisation.
            register(clazz.newInstance());
        }

        for(SpringInstantiatedListener listener : springlisteners) {
            logger.info("Registering spring-instantiated object: {}", listener);
            register(listener);
        }
    }

    /**
     * Registers a listener with the Bus
     */
    public static void register(Object listener) {
        EVENT_BUS.get().register(listener);
    }


    /**
     * Deregisters a listener with the Bus
     */
    public static void deregister(Object listener) {
        EVENT_BUS.get().unregister(listener);
    }

    /**
     * Posts an event on the Bus
     */
    public static void publish(Object event) {
        // The username is set before posting so that synchronous handlers can read it.
        fillUsername(event);
        EVENT_BUS.get().post(event);
    }

    /**
     * Posts an event on the Bus
     */
    public static void publish(Object event, EventHandlerStrategy strategy) {
        fillUsername(event);
        EVENT_BUS.get().post(event, strategy);
    }

    private static void fillUsername(Object event) {
        if (event instanceof AuditableDeployitEvent) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            // A missing authentication or a null name gives "system". Events that are not
            // auditable are left unchanged.
            final String userName = authentication != null ? authentication.getName() : null;
            ((AuditableDeployitEvent) event).username = userName != null ? userName : "system";

        }
    }

    private static final Logger logger = LoggerFactory.getLogger(EventBusHolder.class);
}

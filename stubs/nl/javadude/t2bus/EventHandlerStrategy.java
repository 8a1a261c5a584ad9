/*
 * Stand-in for the T2 event bus, which no registry serves here: decides how each handler call
 * of a posted event is made.
 */
package nl.javadude.t2bus;

public interface EventHandlerStrategy {

    void handle(Runnable handlerCall);
}

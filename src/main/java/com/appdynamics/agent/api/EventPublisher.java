package com.appdynamics.agent.api;

/**
 * The EventPublisher is used for creating and publishing custom events.
 */
public interface EventPublisher
{
    /**
     * Publishes a custom event.
     *
     * @param summary The summary of the event.
     */
    void publishEvent(String summary);
}

package com.appdynamics.agent.api.bootstrap;

import com.appdynamics.agent.api.EventPublisher;
import com.appdynamics.agent.api.MetricPublisher;

/**
 * The Java Agent's entry point, through which the AppDynamics Agent API reaches the agent.
 */
public interface IApiBootstrapFacade
{
    /**
     * Checks whether the Java Agent serves the given revision of the AppDynamics Agent API.
     *
     * @param agentApiLevel The revision of the AppDynamics Agent API.
     * @return boolean Whether the agent is compatible.
     */
    boolean isAgentCompatible(int agentApiLevel);

    /**
     * Fetches the delegate which handles the transaction calls of the API.
     *
     * @return IApiTransactionDelegate The agent's transaction delegate.
     */
    IApiTransactionDelegate getTransactionDelegate();

    /**
     * Fetches the agent's MetricPublisher.
     *
     * @return MetricPublisher An object for custom metrics.
     */
    MetricPublisher getMetricPublisher();

    /**
     * Fetches the agent's EventPublisher.
     *
     * @return EventPublisher An object for custom events.
     */
    EventPublisher getEventPublisher();
}

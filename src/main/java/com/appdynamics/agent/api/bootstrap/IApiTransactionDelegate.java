package com.appdynamics.agent.api.bootstrap;

import com.appdynamics.agent.api.ExitCall;
import com.appdynamics.agent.api.ServletContext;
import com.appdynamics.agent.api.Transaction;

/**
 * Handles the transaction calls of the AppDynamics Agent API; see {@link com.appdynamics.agent.api.AppdynamicsAgent}
 * for what each call does.
 */
public interface IApiTransactionDelegate
{
    /**
     * Starts a Business Transaction for the current thread.
     */
    Transaction startApiTransaction(String btName, String correlationHeader, String entryType, boolean isAsync);

    /**
     * Starts a Business Transaction for the current thread from a servlet context.
     */
    Transaction startApiTransaction(ServletContext servletContext, String entryType, String correlationHeader, boolean isAsync);

    /**
     * Starts a Business Transaction and a service end point for the current thread.
     */
    Transaction startApiTransactionAndSep(String btName, String correlationHeader, String serviceEndpointName, String entryType, boolean isAsync, long firstValue, long secondValue);

    /**
     * Returns the Business Transaction of the current thread.
     */
    Transaction getTransaction();

    /**
     * Returns the Business Transaction with the given unique identifier.
     */
    Transaction getTransaction(String uniqueIdentifier);

    /**
     * Sets the name of the given transaction and returns it.
     */
    Transaction setCurrentTransactionName(Transaction transaction, String name);

    /**
     * Starts an asynchronous segment shared on the given common object.
     */
    Transaction startSegment(Object commonObject);

    /**
     * Starts an asynchronous segment without a handoff for the transaction with the given identifier.
     */
    Transaction startSegmentNoHandoff(String uniqueIdentifier);

    /**
     * Cancels the handoff shared on the given common object.
     */
    void cancelHandoff(Object commonObject);

    /**
     * Fetches the exit call stored under the given object.
     */
    ExitCall fetchExitCall(Object uniqueObject);
}

/*
 * Implements every delegate call without an agent. Each method that returns a Transaction ignores
 * its arguments and gives back one shared NoOpTransaction. cancelHandoff does nothing and
 * fetchExitCall gives null, so callers get well-defined results without null checks on
 * transactions.
 */
package com.appdynamics.agent.api.bootstrap;

import com.appdynamics.agent.api.ExitCall;
import com.appdynamics.agent.api.ServletContext;
import com.appdynamics.agent.api.Transaction;
import com.appdynamics.agent.api.impl.NoOpTransaction;

/**
 * The no-operation transaction delegate, used when the Java Agent is not present or not compatible.
 * Every transaction it gives is a {@link NoOpTransaction}.
 */
public class NoOpTransactionDelegate implements IApiTransactionDelegate
{
    /**
     * A single instance serves every call because NoOpTransaction holds no state, so callers
     * receive the same object each time.
     */
    private static final Transaction NO_OP_TRANSACTION = new NoOpTransaction();

    public Transaction startApiTransaction(String btName, String correlationHeader, String entryType, boolean isAsync) {
        return NO_OP_TRANSACTION;
    }

    public Transaction startApiTransaction(ServletContext servletContext, String entryType, String correlationHeader, boolean isAsync) {
        return NO_OP_TRANSACTION;
    }

    public Transaction startApiTransactionAndSep(String btName, String correlationHeader, String serviceEndpointName, String entryType, boolean isAsync, long firstValue, long secondValue) {
        return NO_OP_TRANSACTION;
    }

    public Transaction getTransaction() {
        return NO_OP_TRANSACTION;
    }

    public Transaction getTransaction(String uniqueIdentifier) {
        return NO_OP_TRANSACTION;
    }

    /**
     * Neither the given transaction nor the name is used, and the result is the shared no-op
     * rather than the argument passed in.
     */
    public Transaction setCurrentTransactionName(Transaction transaction, String name) {
        return NO_OP_TRANSACTION;
    }

    public Transaction startSegment(Object commonObject) {
        return NO_OP_TRANSACTION;
    }

    public Transaction startSegmentNoHandoff(String uniqueIdentifier) {
        return NO_OP_TRANSACTION;
    }

    /**
     * No segment ever records a handoff here, so there is nothing to remove.
     */
    public void cancelHandoff(Object commonObject) {
    }

    /**
     * Nothing is stored without the Java Agent.
     *
     * @return null
     */
    public ExitCall fetchExitCall(Object uniqueObject) {
        return null;
    }
}

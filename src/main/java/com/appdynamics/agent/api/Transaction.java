package com.appdynamics.agent.api;

/**
 * A Business Transaction started or found through {@link AppdynamicsAgent}.
 */
public interface Transaction
{
    /**
     * Returns the unique identifier of this transaction.
     *
     * @return String The identifier with which {@link AppdynamicsAgent#getTransaction(String)} finds this transaction.
     */
    String getUniqueIdentifier();
}

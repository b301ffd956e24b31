package com.appdynamics.agent.api.impl;

import com.appdynamics.agent.api.Transaction;

/**
 * The no-operation transaction, used when there is no transaction or no compatible Java Agent.
 */
public class NoOpTransaction implements Transaction
{
    /**
     * A no-operation transaction has no identifier.
     *
     * @return null
     */
    public String getUniqueIdentifier() {
        // Code that keys on the identifier must accept null.
        return null;
    }
}

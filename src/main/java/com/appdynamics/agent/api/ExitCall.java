package com.appdynamics.agent.api;

/**
 * A call leaving the application, as stored by the Java Agent and fetched with {@link AppdynamicsAgent#fetchExitCall(Object)}.
 */
public interface ExitCall
{
}

package com.appdynamics.agent.sdk.impl;

import com.appdynamics.instrumentation.sdk.logging.ISDKLogger;

/**
 * Creates the loggers of the AppDynamics Agent API. The Java Agent registers its factory with
 * {@link #setInstance(LoggerFactory)}.
 */
public abstract class LoggerFactory
{
    /**
     * Stays null until the Java Agent registers its factory.
     */
    private static LoggerFactory instance;

    /**
     * Fetches the factory registered by the Java Agent.
     *
     * @return LoggerFactory The registered factory, or null while there is none.
     */
    public static LoggerFactory getInstance() {
        // Callers must handle null when no factory is registered.
        return instance;
    }

    /**
     * This is used by the Java Agent to register its factory.
     *
     * @param loggerFactory The factory to be used.
     */
    public static void setInstance(LoggerFactory loggerFactory) {
        // Each call replaces the previous factory for later lookups. Passing null clears it.
        instance = loggerFactory;
    }

    /**
     * Creates a logger with the given name.
     *
     * @param name The name of the logger.
     * @return ISDKLogger The new logger.
     */
    public abstract ISDKLogger getNewLogger(String name);
}

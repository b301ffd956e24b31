package com.appdynamics.instrumentation.sdk.logging;

/**
 * The logger used by the AppDynamics Agent API.
 */
public interface ISDKLogger
{
    /**
     * @return boolean Whether debug messages are logged.
     */
    boolean isDebugEnabled();

    /**
     * Logs a debug message in which each {} of the format stands for the next param.
     *
     * @param format The message, with a {} for each param.
     * @param params The values put in place of the {}.
     */
    void debugParams(String format, Object[] params);

    /**
     * Logs an info message.
     *
     * @param message The message.
     */
    void info(String message);
}

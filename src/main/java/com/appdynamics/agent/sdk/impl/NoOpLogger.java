/*
 * Implements ISDKLogger by discarding everything; isDebugEnabled reports false, so debug output is
 * off.
 */
package com.appdynamics.agent.sdk.impl;

import com.appdynamics.instrumentation.sdk.logging.ISDKLogger;

/**
 * The no-operation logger, which drops every message.
 */
public class NoOpLogger implements ISDKLogger
{
    public boolean isDebugEnabled() {
        return false;
    }

    public void debugParams(String format, Object[] params) {
    }

    public void info(String message) {
    }
}

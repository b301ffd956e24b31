package com.appdynamics.agent.api;

/**
 * Describes the servlet request from which {@link AppdynamicsAgent#startServletTransaction} starts a Business Transaction.
 */
public class ServletContext
{
}

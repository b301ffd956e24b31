package com.appdynamics.agent.api;

/**
 * The MetricPublisher is used for creating and publishing custom metrics.
 */
public interface MetricPublisher
{
    /**
     * Reports a value for the custom metric with the given name.
     *
     * @param metricName  The name of the metric.
     * @param metricValue The value reported.
     */
    void reportMetric(String metricName, long metricValue);
}

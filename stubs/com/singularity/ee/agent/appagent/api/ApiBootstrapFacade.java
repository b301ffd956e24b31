/*
 * A stand-in for the Java Agent's entry point, for the tests and the example only: it is compiled onto
 * the test class path, never into the library. It keeps everything in memory and prints what it receives.
 */
package com.singularity.ee.agent.appagent.api;

import com.appdynamics.agent.api.EventPublisher;
import com.appdynamics.agent.api.ExitCall;
import com.appdynamics.agent.api.MetricPublisher;
import com.appdynamics.agent.api.ServletContext;
import com.appdynamics.agent.api.Transaction;
import com.appdynamics.agent.api.bootstrap.IApiBootstrapFacade;
import com.appdynamics.agent.api.bootstrap.IApiTransactionDelegate;
import com.appdynamics.agent.api.impl.NoOpTransaction;
import com.appdynamics.agent.sdk.impl.LoggerFactory;
import com.appdynamics.instrumentation.sdk.logging.ISDKLogger;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

public class ApiBootstrapFacade implements IApiBootstrapFacade, IApiTransactionDelegate, MetricPublisher, EventPublisher
{
    private static final ApiBootstrapFacade INSTANCE = new ApiBootstrapFacade();

    public final Map<String, ApiTransaction> transactions = new ConcurrentHashMap<>();
    private final Map<Object, ApiTransaction> handoffs = new ConcurrentHashMap<>();
    private final Map<Object, ExitCall> exitCalls = new ConcurrentHashMap<>();
    public final Map<String, Long> metrics = new ConcurrentHashMap<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final ThreadLocal<ApiTransaction> current = new ThreadLocal<>();

    static {
        LoggerFactory.setInstance(new LoggerFactory() {
            // Its loggers print "[name] message", with debug on.
            public ISDKLogger getNewLogger(String name) {
                return new ISDKLogger() {
                    public boolean isDebugEnabled() {
                        return true;
                    }

                    public void debugParams(String format, Object[] params) {
                        for (Object param : params) {
                            format = format.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(param)));
                        }
                        info(format);
                    }

                    public void info(String message) {
                        System.out.println("[" + name + "] " + message);
                    }
                };
            }
        });
    }

    public static ApiBootstrapFacade getInstance() {
        return INSTANCE;
    }

    public boolean isAgentCompatible(int agentApiLevel) {
        return agentApiLevel <= 3;
    }

    public IApiTransactionDelegate getTransactionDelegate() {
        return this;
    }

    public MetricPublisher getMetricPublisher() {
        return this;
    }

    public EventPublisher getEventPublisher() {
        return this;
    }

    public Transaction startApiTransaction(String btName, String correlationHeader, String entryType, boolean isAsync) {
        return start(new ApiTransaction(btName, correlationHeader, entryType, isAsync, null, null));
    }

    public Transaction startApiTransaction(ServletContext servletContext, String entryType, String correlationHeader, boolean isAsync) {
        return start(new ApiTransaction(null, correlationHeader, entryType, isAsync, servletContext, null));
    }

    public Transaction startApiTransactionAndSep(String btName, String correlationHeader, String serviceEndpointName, String entryType, boolean isAsync, long firstValue, long secondValue) {
        return start(new ApiTransaction(btName, correlationHeader, entryType, isAsync, null, serviceEndpointName));
    }

    public Transaction getTransaction() {
        return orNoOp(current.get());
    }

    public Transaction getTransaction(String uniqueIdentifier) {
        return orNoOp(transactions.get(uniqueIdentifier));
    }

    public Transaction setCurrentTransactionName(Transaction transaction, String name) {
        ((ApiTransaction) transaction).name = name;
        return transaction;
    }

    public Transaction startSegment(Object commonObject) {
        ApiTransaction handedOff = handoffs.get(commonObject);
        if (handedOff != null) {
            return start(handedOff);
        }
        if (current.get() != null) {
            handoffs.put(commonObject, current.get());
        }
        return getTransaction();
    }

    public Transaction startSegmentNoHandoff(String uniqueIdentifier) {
        ApiTransaction transaction = transactions.get(uniqueIdentifier);
        return transaction == null ? new NoOpTransaction() : start(transaction);
    }

    public void cancelHandoff(Object commonObject) {
        handoffs.remove(commonObject);
    }

    public ExitCall fetchExitCall(Object uniqueObject) {
        return exitCalls.get(uniqueObject);
    }

    // Stores an exit call under the given object, as the agent does for the calls it sees leave the application.
    public void stashExitCall(Object uniqueObject, ExitCall exitCall) {
        exitCalls.put(uniqueObject, exitCall);
    }

    public void reportMetric(String metricName, long metricValue) {
        metrics.put(metricName, metricValue);
        System.out.println("[agent] metric " + metricName + " = " + metricValue);
    }

    public void publishEvent(String summary) {
        events.add(summary);
        System.out.println("[agent] event " + summary);
    }

    // Registers the transaction and makes it the current thread's one.
    private Transaction start(ApiTransaction transaction) {
        transactions.put(transaction.uniqueIdentifier, transaction);
        current.set(transaction);
        return transaction;
    }

    private static Transaction orNoOp(ApiTransaction transaction) {
        return transaction == null ? new NoOpTransaction() : transaction;
    }

    // A transaction as the agent keeps it: what it was started with, under a new unique identifier.
    public static class ApiTransaction implements Transaction
    {
        public final String uniqueIdentifier = UUID.randomUUID().toString();
        public String name;
        public final String correlationHeader;
        public final String entryType;
        public final boolean isAsync;
        public final ServletContext servletContext;
        public final String serviceEndpointName;

        ApiTransaction(String name, String correlationHeader, String entryType, boolean isAsync, ServletContext servletContext, String serviceEndpointName) {
            this.name = name;
            this.correlationHeader = correlationHeader;
            this.entryType = entryType;
            this.isAsync = isAsync;
            this.servletContext = servletContext;
            this.serviceEndpointName = serviceEndpointName;
        }

        public String getUniqueIdentifier() {
            return uniqueIdentifier;
        }
    }
}

package com.appdynamics.agent.api;

import com.appdynamics.agent.api.bootstrap.IApiBootstrapFacade;
import com.appdynamics.agent.api.bootstrap.IApiTransactionDelegate;
import com.appdynamics.agent.api.bootstrap.NoOpTransactionDelegate;
import com.appdynamics.agent.api.impl.NoOpTransaction;
import com.appdynamics.agent.sdk.impl.LoggerFactory;
import com.appdynamics.agent.sdk.impl.NoOpLogger;
import com.appdynamics.apm.appagent.api.NoOpInvocationHandler;
import com.appdynamics.instrumentation.sdk.logging.ISDKLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The AppdynamicsAgent class is the main entry point for the AppDynamics Agent API methods.
 * <BR>
 * When the AppDynamics Java Agent is not present or not compatible, no-operation implementations are used.
 */

public class AppdynamicsAgent
{
    private static final String API_BOOTSTRAP_FACADE_CLASS = "com.singularity.ee.agent.appagent.api.ApiBootstrapFacade";
    private static final String GET_INSTANCE_METHOD = "getInstance";
    /**
     * The revision of the AppDynamics Agent API, checked against the Java Agent for compatibility.
     */
    public static final int AGENT_API_LEVEL = 3;

    /**
     * One handler serves both proxies, so calls on either publisher reach the same no-op handler.
     */
    private static NoOpInvocationHandler noOpInvocationHandler = new NoOpInvocationHandler();

    /**
     * A proxy lets callers use the publisher unchanged when the agent is missing or incompatible.
     */
    private static MetricPublisher metricPublisher = (MetricPublisher) Proxy.newProxyInstance( AppdynamicsAgent.class.getClassLoader(),
            new Class[]{MetricPublisher.class}, noOpInvocationHandler);
    private static EventPublisher eventPublisher =  (EventPublisher) Proxy.newProxyInstance( AppdynamicsAgent.class.getClassLoader(),
            new Class[]{EventPublisher.class}, noOpInvocationHandler);

    private static IApiTransactionDelegate transactionDelegate = new NoOpTransactionDelegate();
    private static IApiBootstrapFacade apiBootstrapFacade;
    private static ISDKLogger logger = new NoOpLogger();

    static {
        // Static initializers run in source order, so the no-op defaults above are assigned first
        // and this block replaces them only on success. Moving this block above those fields would
        // let their initializers overwrite the agent's objects.
        try {
            // Throws ClassNotFoundException when the Java Agent is absent; every field then keeps
            // its no-op default.
            Class<?> agentEntryPointClass = Class.forName(API_BOOTSTRAP_FACADE_CLASS);
            LoggerFactory loggerFactory = LoggerFactory.getInstance();
            // When there is no factory, the NoOpLogger stays and the messages below go nowhere,
            // but the console messages still print.
            if(loggerFactory != null)
            {
                logger = loggerFactory.getNewLogger("com.singularity.api");
            }
            // A null result makes the next line throw NullPointerException, which the last catch
            // reports with a stack trace.
            apiBootstrapFacade = (IApiBootstrapFacade)invokeMethodOnClass(agentEntryPointClass, GET_INSTANCE_METHOD);
            // On an incompatible agent, no field is replaced, so the whole API stays no-op.
            if (!apiBootstrapFacade.isAgentCompatible(AGENT_API_LEVEL)) {
                String disableMessage = "Unable to start up Appdynamics Agent API due to incompatible agent version";
                logger.info(disableMessage);
                System.out.println(disableMessage);
            } else {
                // These are assigned one by one. If a later getter throws, the fields already set
                // keep the agent's objects and the rest stay no-op.
                transactionDelegate = apiBootstrapFacade.getTransactionDelegate();
                metricPublisher = apiBootstrapFacade.getMetricPublisher();
                logger.info("Metric publisher has been initialized");
                eventPublisher = apiBootstrapFacade.getEventPublisher();
                logger.info("Event publisher has been initialized");
            }
        } catch (ClassNotFoundException ce) {
            System.out.println("Unable to start up Appdynamics Agent API due to missing java agent");
        } catch (NoSuchMethodException e) {
            System.out.println("Unable to start up Appdynamics Agent API because java agent is too old.");
        } catch (Exception e) {
            System.out.println("Unable to start up Appdynamics Agent API");
            e.printStackTrace();
        }
    }

    /**
     * Private constructor is added to prevent instantiation. This class provides static methods
     * for interaction with the AppDynamics Java Agent.
     */
    private AppdynamicsAgent() {
    }

    /**
     * This is used to start a Business Transaction for the <b>current thread</b>
     * <p>
     *
     * @param btName            The name of the transaction to be started.
     * @param correlationHeader The correlation header of a pre-existing request to which this transaction is correlated.
     * @param entryType         The entry type of the transaction.
     * @param isAsync           Whether the transaction is asynchronous.
     * @return Transaction The transaction created for the current thread.
     */
    public static Transaction startTransaction(String btName, String correlationHeader, String entryType, boolean isAsync) {
        // The argument array is built even when debug logging is off.
        logger.debugParams("Starting transaction [{}]", new Object[]{btName});
        return transactionDelegate.startApiTransaction(btName, correlationHeader, entryType, isAsync);
    }

    /**
     * This is used to start a Business Transaction for the <b>current thread</b> from a servlet context
     * <p>
     *
     * @param servletContext    The servlet context describing the request.
     * @param entryType         The entry type of the transaction.
     * @param correlationHeader The correlation header of a pre-existing request to which this transaction is correlated.
     * @param isAsync           Whether the transaction is asynchronous.
     * @return Transaction The transaction created for the current thread.
     */
    public static Transaction startServletTransaction(ServletContext servletContext, String entryType, String correlationHeader, boolean isAsync) {
        logger.debugParams("Starting transaction [{}]", new Object[]{servletContext});
        return transactionDelegate.startApiTransaction(servletContext, entryType, correlationHeader, isAsync);
    }

    /**
     * This is used to start a Business Transaction and a service end point for the <b>current thread</b>
     * <p>
     *
     * @param btName              The name of the transaction to be started.
     * @param correlationHeader   The correlation header of a pre-existing request to which this transaction is correlated.
     * @param serviceEndpointName The name of the service end point to be started with the transaction.
     * @param entryType           The entry type of the transaction.
     * @param isAsync             Whether the transaction is asynchronous.
     * @return Transaction The transaction created for the current thread.
     */
    public static Transaction startTransactionAndServiceEndPoint(String btName, String correlationHeader, String serviceEndpointName, String entryType, boolean isAsync) {
        logger.debugParams("Starting transaction [{}] and service endpoint [{}]", new Object[]{btName, serviceEndpointName});
        // This entry point always passes Long.MIN_VALUE for both trailing long arguments.
        return transactionDelegate.startApiTransactionAndSep(btName, correlationHeader, serviceEndpointName, entryType, isAsync, Long.MIN_VALUE, Long.MIN_VALUE);
    }

    /**
     * This method returns the Business Transaction for the <b>current thread</b>. If a transaction is not started then a
     * No-operation transaction will be returned.
     * <p>
     *
     * @return Transaction Business Transaction for current thread
     */
    public static Transaction getTransaction() {
        Transaction transaction = transactionDelegate.getTransaction();
        // Checking the level first skips the getUniqueIdentifier call when debug is off. No-op
        // transactions are not logged.
        if (logger.isDebugEnabled() && !(transaction instanceof NoOpTransaction)) {
            logger.debugParams("Found transaction with id [{}]", new Object[]{transaction.getUniqueIdentifier()});
        }
        return transaction;
    }

    /**
     * This method returns the Business Transaction for the <b>provided unique identifier</b>, if it exists.
     * <p>
     *
     * @param uniqueIdentifier A valid string, that is used as an identifier for the registered business transaction
     * @return Transaction Business Transaction with uniqueIdentifier ID
     */
    public static Transaction getTransaction(String uniqueIdentifier) {
        logger.debugParams("Trying to get transaction with id [{}]", new Object[]{uniqueIdentifier});
        return transactionDelegate.getTransaction(uniqueIdentifier);
    }

    /**
     * Set the name of the current transaction. If there is no current transaction, a POJO transaction with the given
     * name is started instead.
     * <p>
     *
     * @param name The name of the transaction.
     * @return The current transaction, or the newly started one.
     */
    public static Transaction setCurrentTransactionName(String name) {
        Transaction currentTransaction = getTransaction();
        // A NoOpTransaction means the thread has no transaction. The one started here has entry
        // type "POJO", no correlation header and is synchronous.
        if (currentTransaction instanceof NoOpTransaction) {
            logger.debugParams("There is no current transaction. Starting a transaction with name [{}]", new Object[]{name});
            // Returns the new transaction, not the no-op one.
            return startTransaction(name, null, "POJO", false);
        } else {
            return transactionDelegate.setCurrentTransactionName(currentTransaction, name);
        }
    }

    /**
     * Starts an asynchronous segment shared on a common data object provided by the developer.
     * <p>
     *
     * @param commonObject The common data object for sharing the transaction.
     * @return Transaction The transaction for the segment.
     */
    public static Transaction startSegment(Object commonObject) {
        logger.debugParams("Starting asynchronous segment shared on [{}]", new Object[]{commonObject});
        return transactionDelegate.startSegment(commonObject);
    }

    /**
     * Starts an asynchronous segment without a handoff for the transaction with the given identifier.
     * <p>
     *
     * @param uniqueIdentifier The unique identifier of the transaction.
     * @return Transaction The transaction for the segment.
     */
    public static Transaction startSegmentNoHandoff(String uniqueIdentifier) {
        logger.debugParams("Starting asynchronous segment with no handoff for txn [{}]", new Object[]{uniqueIdentifier});
        return transactionDelegate.startSegmentNoHandoff(uniqueIdentifier);
    }

    /**
     * Cancels a handoff registered by an earlier call to {@link #startSegment(Object)}.
     *
     * @param commonObject The common data object that was used when {@link #startSegment(Object)} was called.
     */
    public static void cancelHandoff(Object commonObject) {
        logger.debugParams("Cancelling asynchronous handoff shared on [{}]", new Object[]{commonObject});
        transactionDelegate.cancelHandoff(commonObject);
    }

    /**
     * Fetches a MetricPublisher which can be used for creating and publishing custom metrics.
     * <p>
     *
     * @return MetricPublisher An object for custom metrics.
     * @see MetricPublisher
     */
    public static MetricPublisher getMetricPublisher() {
        // This is the agent's publisher only if initialization succeeded against a compatible
        // agent; otherwise it is the no-op proxy.
        return metricPublisher;
    }

    /**
     * Fetches an EventPublisher which can be used for creating and publishing custom events.
     * <p>
     *
     * @return EventPublisher An object for custom events.
     * @see EventPublisher
     */
    public static EventPublisher getEventPublisher() {
        return eventPublisher;
    }

    /**
     * Fetches the {@link ISDKLogger} logger used by the API.
     *
     * @return The logger to be used by the API.
     */
    public static ISDKLogger getLogger() {
        return logger;
    }

    /**
     * Fetches an {@link ExitCall} with provided uniqueObject
     *
     * @param uniqueObject The unique identification under which the exit call is stored.
     * @return The stored ExitCall.
     */
    public static ExitCall fetchExitCall(Object uniqueObject) {
        // With no agent, this goes to NoOpTransactionDelegate.
        return transactionDelegate.fetchExitCall(uniqueObject);
    }

    // Calls a public no-argument static method of the given class by reflection.
    private static Object invokeMethodOnClass(Class<?> clazz, String methodName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Returns null instead of throwing when there is no class.
        if (clazz == null) {
            return null;
        }
        // getMethod finds only public methods, including inherited ones, and throws
        // NoSuchMethodException otherwise.
        Method method = clazz.getMethod(methodName);
        method.setAccessible(true);
        // For a static method the receiver argument is ignored, so passing the Class object has no
        // effect on the call.
        return method.invoke(clazz);
    }

    /**
     * This is the header key that carries the transaction correlation header from one application server to another.
     */
    public static final String TRANSACTION_CORRELATION_HEADER = "singularityheader";
}

/*
 * Runs each AppdynamicsAgent call in a JVM where ApiBootstrapFacade is on the class path. Each
 * test checks through the facade's public maps and ApiTransaction fields that arguments reach the
 * agent in their places. It also checks that the per-thread current transaction behaves as each
 * call requires.
 */
package com.appdynamics.agent.api;

import com.appdynamics.agent.api.impl.NoOpTransaction;
import com.appdynamics.agent.sdk.impl.NoOpLogger;
import com.singularity.ee.agent.appagent.api.ApiBootstrapFacade;
import com.singularity.ee.agent.appagent.api.ApiBootstrapFacade.ApiTransaction;
import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Each call of AppdynamicsAgent, routed to the stand-in agent in stubs/.
 */
public class AgentTest
{
    /**
     * The facade is a singleton shared by every test, so its maps keep growing across tests;
     * counts must be read relative to a starting point.
     */
    private static final ApiBootstrapFacade agent = ApiBootstrapFacade.getInstance();

    /**
     * Runs the call on a fresh thread and waits for it, so code inside starts with no current
     * transaction of its own. task.get rethrows any failure wrapped in an ExecutionException,
     * which fails the test.
     */
    private static <T> T onNewThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    @Test
    public void startTransactionReachesTheAgent() {
        // The cast only succeeds if the call reached the facade, whose transactions are
        // ApiTransaction; a NoOpTransaction would throw ClassCastException here.
        ApiTransaction transaction = (ApiTransaction) AppdynamicsAgent.startTransaction("Checkout", "header", "HTTP", true);
        assertEquals("Checkout", transaction.name);
        assertEquals("header", transaction.correlationHeader);
        assertEquals("HTTP", transaction.entryType);
        assertTrue(transaction.isAsync);
        assertSame(transaction, AppdynamicsAgent.getTransaction());
        assertSame(transaction, AppdynamicsAgent.getTransaction(transaction.getUniqueIdentifier()));
        // An unknown identifier gives a new NoOpTransaction from orNoOp each time, so only its
        // type can be checked.
        assertTrue(AppdynamicsAgent.getTransaction("unknown") instanceof NoOpTransaction);
    }

    @Test
    public void startServletTransactionKeepsEachArgumentInItsPlace() {
        ServletContext servletContext = new ServletContext();
        // The servlet variant takes entry type before correlation header, unlike startTransaction;
        // distinct values show each one lands in its own field.
        ApiTransaction transaction = (ApiTransaction) AppdynamicsAgent.startServletTransaction(servletContext, "SERVLET", "header", false);
        assertSame(servletContext, transaction.servletContext);
        assertEquals("SERVLET", transaction.entryType);
        assertEquals("header", transaction.correlationHeader);
    }

    @Test
    public void startTransactionAndServiceEndPointReachesTheAgent() {
        // The delegate also receives two long values that ApiTransaction does not keep, so only
        // the name and endpoint can be checked.
        ApiTransaction transaction = (ApiTransaction) AppdynamicsAgent.startTransactionAndServiceEndPoint("Checkout", null, "Payments", "POJO", false);
        assertEquals("Checkout", transaction.name);
        assertEquals("Payments", transaction.serviceEndpointName);
    }

    @Test
    public void setCurrentTransactionNameStartsAPojoTransactionOnlyWhenThereIsNone() throws Exception {
        // On a fresh thread there is no current transaction, so renaming must start one: POJO
        // entry type, no correlation header, not async.
        ApiTransaction started = (ApiTransaction) onNewThread(() -> AppdynamicsAgent.setCurrentTransactionName("Report"));
        assertEquals("Report", started.name);
        assertEquals("POJO", started.entryType);
        assertNull(started.correlationHeader);
        assertFalse(started.isAsync);

        // The count is taken after this start because other tests also add to the shared map;
        // renaming an existing transaction must add none.
        Transaction current = AppdynamicsAgent.startTransaction("Checkout", null, "POJO", false);
        int count = agent.transactions.size();
        assertSame(current, AppdynamicsAgent.setCurrentTransactionName("Renamed"));
        assertEquals("Renamed", ((ApiTransaction) current).name);
        assertEquals(count, agent.transactions.size());
    }

    @Test
    public void segmentsContinueATransactionOnAnotherThread() throws Exception {
        Object handedOn = new Object();
        Object cancelled = new Object();
        Transaction transaction = AppdynamicsAgent.startTransaction("Checkout", null, "POJO", true);
        // With a current transaction on this thread, each startSegment records a handoff keyed by
        // the object's identity; cancelHandoff then removes the second one.
        AppdynamicsAgent.startSegment(handedOn);
        AppdynamicsAgent.startSegment(cancelled);
        AppdynamicsAgent.cancelHandoff(cancelled);
        assertSame(transaction, onNewThread(() -> AppdynamicsAgent.startSegment(handedOn)));
        // The cancelled object has no handoff left, and the new thread has no current transaction,
        // so the result is a no-op.
        assertTrue(onNewThread(() -> AppdynamicsAgent.startSegment(cancelled)) instanceof NoOpTransaction);
        assertSame(transaction, onNewThread(() -> {
            // Looking up by identifier makes the transaction current on that thread, which
            // getTransaction then returns.
            AppdynamicsAgent.startSegmentNoHandoff(transaction.getUniqueIdentifier());
            return AppdynamicsAgent.getTransaction();
        }));
    }

    @Test
    public void publishersAndLoggerAreTheAgents() {
        AppdynamicsAgent.getMetricPublisher().reportMetric("Orders", 3);
        AppdynamicsAgent.getEventPublisher().publishEvent("Order placed");
        // The facade keeps only the last value reported per metric name, so 3 is what a report of
        // 3 leaves.
        assertEquals(Long.valueOf(3), agent.metrics.get("Orders"));
        assertTrue(agent.events.contains("Order placed"));
        // Loading the facade runs its static block, which registers a LoggerFactory, so the logger
        // must not be the no-op one.
        assertFalse(AppdynamicsAgent.getLogger() instanceof NoOpLogger);
    }

    @Test
    public void fetchExitCallGivesWhatTheAgentStored() {
        Object call = new Object();
        ExitCall exitCall = new ExitCall() {
        };
        agent.stashExitCall(call, exitCall);
        assertSame(exitCall, AppdynamicsAgent.fetchExitCall(call));
        // An object with nothing stashed under it gives null from the map lookup.
        assertNull(AppdynamicsAgent.fetchExitCall(new Object()));
    }
}

/*
 * Checks that without the agent every AppdynamicsAgent call still works and does nothing. Scenario
 * is loaded in a separate class loader that can see the library and test classes but refuses every
 * com.singularity class. Its results and console output are then compared with what the
 * no-operation classes give.
 */
package com.appdynamics.agent.api;

import com.appdynamics.agent.api.impl.NoOpTransaction;
import com.appdynamics.agent.sdk.impl.NoOpLogger;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoAgentTest
{
    /**
     * Runs in a class loader that sees the library but no Java Agent.
     */
    public static class Scenario implements Callable<List<Object>>
    {
        /**
         * Metric and event calls return nothing, so calling them only shows they don't throw; the
         * list records the observable results.
         */
        public List<Object> call() {
            AppdynamicsAgent.getMetricPublisher().reportMetric("Orders", 1);
            AppdynamicsAgent.getEventPublisher().publishEvent("Order placed");
            return Arrays.asList(
                    AppdynamicsAgent.startTransaction("Checkout", null, "POJO", false) instanceof NoOpTransaction,
                    AppdynamicsAgent.setCurrentTransactionName("Renamed") instanceof NoOpTransaction,
                    AppdynamicsAgent.getLogger() instanceof NoOpLogger,
                    AppdynamicsAgent.fetchExitCall(new Object()));
        }
    }

    @Test
    public void everyCallDoesNothingWithoutTheAgent() throws Exception {
        // The locations are the library's and the tests' compiled class folders, so the new loader
        // can define AppdynamicsAgent and Scenario itself.
        URL[] outputFolders = {
                AppdynamicsAgent.class.getProtectionDomain().getCodeSource().getLocation(),
                NoAgentTest.class.getProtectionDomain().getCodeSource().getLocation()};
        // A null parent leaves only the JDK's bootstrap classes above this loader, so no class
        // already loaded by the test's loader is reused.
        ClassLoader withoutAgent = new URLClassLoader(outputFolders, null) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                // Refusing these names hides the agent facade even if its class sits in one of the
                // folders.
                if (name.startsWith("com.singularity.")) {
                    throw new ClassNotFoundException(name);
                }
                return super.findClass(name);
            }
        };
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The library is expected to print its startup message to System.out, so output is
        // captured; autoflush makes it reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            // The cast works across loaders because Callable is a JDK class, shared by both
            // loaders.
            Callable<?> scenario = (Callable<?>) withoutAgent.loadClass(Scenario.class.getName()).newInstance();
            // Booleans and null are JDK values, so equals compares them correctly across the two
            // loaders.
            assertEquals(Arrays.asList(true, true, true, null), scenario.call());
        } finally {
            // Restoring in finally keeps the console working for later tests even when the
            // assertion fails.
            System.setOut(console);
        }
        assertTrue(printed.toString().contains("Unable to start up Appdynamics Agent API due to missing java agent"));
    }
}

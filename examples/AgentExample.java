/*
 * Prints the API version and build time, then starts a transaction named by the first argument or
 * "Example". It then renames the current transaction, reports a metric, publishes an event and
 * prints the exit call looked up for a fresh object.
 */
import com.appdynamics.agent.api.AppdynamicsAgent;
import com.appdynamics.agent.api.Transaction;
import com.appdynamics.isdk.ciscoUCCE.MetaData;

/**
 * Calls the AppDynamics Agent API the way an application does.
 */
public class AgentExample
{
    public static void main(String[] args) {
        System.out.println("Agent API " + MetaData.VERSION + " built " + MetaData.BUILDTIMESTAMP);
        // The null correlation header, "POJO" entry type and false async flag start a plain,
        // synchronous transaction with no incoming correlation.
        Transaction transaction = AppdynamicsAgent.startTransaction(args.length > 0 ? args[0] : "Example", null, "POJO", false);
        System.out.println("Started transaction " + transaction.getUniqueIdentifier());
        // The no-argument lookup gives the current thread's transaction, so this is expected to
        // print the same identifier as the line above.
        System.out.println("Current transaction " + AppdynamicsAgent.getTransaction().getUniqueIdentifier());
        AppdynamicsAgent.setCurrentTransactionName("Renamed");
        AppdynamicsAgent.getMetricPublisher().reportMetric("Orders", 1);
        AppdynamicsAgent.getEventPublisher().publishEvent("Order placed");
        // A freshly created object has had nothing stored under it, so this lookup is expected to
        // find no exit call.
        System.out.println("Exit call " + AppdynamicsAgent.fetchExitCall(new Object()));
    }
}

// Stand-in for the Tingyun (NetworkBench) APM agent: trace hooks, which do nothing here.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}

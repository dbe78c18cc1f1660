// Stand-in for the Tingyun (NetworkBench) APM agent: the trace field type its plug-in adds to classes; it records nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}

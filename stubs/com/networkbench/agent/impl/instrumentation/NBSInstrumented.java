// Stand-in for the Tingyun (NetworkBench) APM agent, which no registry serves: the marker its build plug-in puts on instrumented classes.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}

// Stand-in for the networkbench (tingyun) APM SDK, which no registry serves. It does no real work beyond what is written here.
package com.networkbench.agent.impl.instrumentation;

/**
 * One traced span; instrumented activities and fragments hold a field of this type. It carries nothing.
 */
public class NBSTraceUnit {
}

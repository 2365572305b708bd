package probes

/** Builds the SDK's probe tasks. */
class ProbeTaskFactory

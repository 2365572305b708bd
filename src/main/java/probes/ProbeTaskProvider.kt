package probes

/** Hands out the SDK's probe tasks. */
class ProbeTaskProvider

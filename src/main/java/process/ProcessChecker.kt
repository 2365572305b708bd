package process

/** Tells which of the app's processes the SDK runs in. */
class ProcessChecker

package monitoring

import reporting.CrashReporter

/** Watches the SDK's memory use; what it finds goes to the crash reporter. */
class RamMonitor(val crashReporter: CrashReporter)

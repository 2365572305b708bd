package reporting

/** Reports what the telephony monitors observe. */
class Reporter

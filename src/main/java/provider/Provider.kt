package provider

/** The same as ValueProvider: gives a value, made when asked. */
typealias Provider = ValueProvider

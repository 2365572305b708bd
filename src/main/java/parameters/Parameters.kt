package parameters

/** The parameters a definition is resolved with. */
typealias Parameters = org.koin.core.parameter.ParametersHolder

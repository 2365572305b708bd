package remote

import request.Builder
import request.Pipeline

/** The result store, on the network type repository. */
class Repo(@JvmField val builder: Builder)

/** The result repository, on the network type monitor. */
class Remote(@JvmField val pipeline: Pipeline)

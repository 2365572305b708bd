package datasource

import java.io.IOException

/** A cleartext HTTP request that the network security policy forbids. */
class CleartextBlockedException : IOException("Cleartext HTTP traffic not permitted")

package json

import io.sentry.vendor.gson.stream.JsonReader
import java.io.Reader

/**
 * The token reader that the registry's adapters decode from.
 */
class JsonReader2(input: Reader) : JsonReader(input)

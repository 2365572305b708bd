package json

/**
 * Decodes one JSON value of its type from the reader.
 */
abstract class JsonAdapter {
    abstract fun fromJson(reader: JsonReader2): Any?
}

package metrics

import encoding.ObjectEncoder
import protobuf.ProtobufEncoderContext

/**
 * Writes a MetricsMessage as protobuf: app_namespace is field 4, dropped_events field 5.
 */
class MetricsMessageEncoder : ObjectEncoder {
    override fun encode(value: Any, context: Any) {
        // Either cast throws ClassCastException for any other message or context type.
        val message = value as MetricsMessage
        val protobuf = context as ProtobufEncoderContext
        // The context leaves out an empty namespace and a zero count.
        protobuf.add(4, message.appNamespace)
        protobuf.add(5, message.droppedEvents)
    }
}

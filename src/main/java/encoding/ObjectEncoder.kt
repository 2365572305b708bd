package encoding

/** An Encoder of one message class, writing its fields. */
interface ObjectEncoder : Encoder

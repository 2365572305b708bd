package app.cellular

/**
 * The generation of a mobile network type.
 */
enum class NetworkGeneration {
    TWO_G,
    THREE_G,
    FOUR_G,
    FIVE_G,
    UNKNOWN,
}

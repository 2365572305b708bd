package app.core

/**
 * The carrier's settings as the SDK config gives them.
 */
class CarrierConfigReader(val settings: Settings) {
    /**
     * Both settings classes are immutable, so a changed config needs a new reader.
     */
    class Settings(val nrSettings: NrSettings)

    /** nrAdvancedMode 0 lets the NR advanced display type count as mmWave. */
    class NrSettings(val nrAdvancedMode: Int)
}

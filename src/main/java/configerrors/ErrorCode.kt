package configerrors

/** Why a config request failed. */
enum class ErrorCode {
    /**
     * This is the only code, so every failure is reported as UNKNOWN.
     */
    UNKNOWN
}

package installations

/** Where an installation stands with the registration server. */
enum class RegistrationStatus {
    /**
     * An entry may hold a null status, which is neither of these.
     */
    UNREGISTERED, REGISTERED
}

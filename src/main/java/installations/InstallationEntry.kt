package installations

/** One installation as stored: its id, registration state, tokens and their lifetimes. */
data class InstallationEntry(
    val installationId: String?,
    val registrationStatus: RegistrationStatus?,
    val authToken: String?,
    val refreshToken: String?,
    val expiresInSecs: Long?,
    val tokenCreationEpochInSecs: Long?,
    val error: String?
)

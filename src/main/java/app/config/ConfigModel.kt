package app.config

/** The installation facts a crash report is filed under. */
data class ConfigModel(
    val sdkVersion: String,
    val gmpAppId: String,
    val platform: Int,
    val installationUuid: String,
    val androidId: String?,
    val allowedPermissions: String?,
    val buildVersion: String,
    val displayVersion: String,
    val sessionDetails: SessionDetails?,
    val payloadDetails: PayloadDetails?,
    val exitDetails: ExitDetails?
)

/** The app session a report belongs to. */
class SessionDetails

/** The native crash files a report carries. */
class PayloadDetails

/** Why the app's process last exited. */
class ExitDetails

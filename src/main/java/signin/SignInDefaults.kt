package signin

/** The sign-in option a new set of scopes starts from. */
enum class SignInDefaults {
    DEFAULT
}

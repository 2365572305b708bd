package app.config

/** The app's config repository, one in the DI container. */
class ConfigRepository

package app.config

/** The variant of a rollout that a device is assigned to. */
data class RolloutVariantData(val rolloutId: String?, val variantId: String?)

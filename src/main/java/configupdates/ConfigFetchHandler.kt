package configupdates

import android.content.SharedPreferences

/** Fetches config templates; metadata keeps the version of the last one fetched. */
class ConfigFetchHandler(@JvmField val metadata: ConfigMetadata)

/** The preferences that hold the fetch metadata, last_template_version among them. */
class ConfigMetadata(@JvmField val preferences: SharedPreferences)

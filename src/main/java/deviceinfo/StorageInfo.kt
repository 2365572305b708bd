package deviceinfo

/** The device's storage as the SDK describes it. */
class StorageInfo

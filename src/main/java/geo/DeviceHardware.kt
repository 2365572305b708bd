package geo

/** The device's hardware as the SDK describes it. */
class DeviceHardware

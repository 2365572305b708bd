package deviceinfo

/** The device's screen as the SDK describes it. */
class ScreenInfo

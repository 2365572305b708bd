package speedtest.performance

/** The service Application.hesService hands out, one for the app. */
class HesService

package requests

/** A request for session settings. */
class SessionRequest

package location

/** The answer binder of the older registration, for the registration it was made for. */
class StatusCallback(completion: tasks.CompletionSource?, registration: ListenerRegistration?) :
    ResultCallback(registration, completion)

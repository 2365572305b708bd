package listener

/** A call made on a connected client, whose outcome goes to completion. */
interface RemoteOperation {
    /**
     * Both arguments are untyped; an implementation casts them to what it expects.
     */
    fun accept(client: Any?, completion: Any?)
}

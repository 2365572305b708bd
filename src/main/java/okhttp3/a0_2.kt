package okhttp3

/** The repository a task hands its job results to. */
class a0_2

package tasks

import java.util.concurrent.CompletableFuture

/** Completed with true when the call it was handed to succeeds, or with its failure. */
class CompletionSource : CompletableFuture<Boolean>()

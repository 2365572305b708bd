package app.loading

/** A parser of a loaded response, as an HLS playlist parser factory creates it. */
interface ResponseParser

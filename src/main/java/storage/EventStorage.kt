package storage

/** Where events wait until they are uploaded. */
interface EventStorage

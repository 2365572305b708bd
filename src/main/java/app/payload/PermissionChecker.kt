package app.payload

/** Makes the readers of a transport stream's payloads. */
typealias PermissionChecker = androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory

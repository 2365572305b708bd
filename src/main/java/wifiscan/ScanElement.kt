package wifiscan

/** One information element of a Wi-Fi scan result: its bytes in Base64, its id and extension id. */
data class ScanElement(val bytes: String, val id: Int, val idExt: Int)

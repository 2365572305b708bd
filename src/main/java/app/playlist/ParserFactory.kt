package app.playlist

import app.loading.ResponseParser

/**
 * Creates the parsers of HLS playlists: one for a first playlist, and one for a media playlist
 * that follows a master playlist and the previous version of the media playlist.
 */
interface ParserFactory {
    fun createDecoder(): ResponseParser

    /**
     * Either playlist may be null, meaning no master playlist or no earlier version.
     */
    fun decodeWrapped(inputBuffer: MasterPlaylist?, reset: MediaPlaylist?): ResponseParser
}

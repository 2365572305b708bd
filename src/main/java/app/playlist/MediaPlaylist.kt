package app.playlist

/** An HLS media playlist, which lists the segments of one stream. */
class MediaPlaylist

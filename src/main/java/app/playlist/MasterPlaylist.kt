package app.playlist

/** An HLS master playlist, which lists the variant streams. */
class MasterPlaylist

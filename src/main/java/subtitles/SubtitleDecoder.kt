package subtitles

/** A decoder of one subtitle format. */
interface SubtitleDecoder

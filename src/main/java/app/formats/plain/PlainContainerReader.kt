package app.formats.plain

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.mp3.Mp3Extractor
import app.formats.ContainerReader

/** Reads MP3 streams, through media3's extractor. */
class PlainContainerReader : ContainerReader, Extractor by Mp3Extractor()

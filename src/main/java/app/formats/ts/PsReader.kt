package app.formats.ts

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ts.PsExtractor
import app.formats.ContainerReader

/** Reads MPEG program streams, through media3's extractor. */
class PsReader : ContainerReader, Extractor by PsExtractor()

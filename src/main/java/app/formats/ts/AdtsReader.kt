package app.formats.ts

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ts.AdtsExtractor
import app.formats.ContainerReader

/** Reads ADTS (AAC) streams with the given flags, through media3's extractor. */
class AdtsReader(flags: Int) : ContainerReader, Extractor by AdtsExtractor(flags)

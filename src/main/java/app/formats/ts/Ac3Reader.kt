package app.formats.ts

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ts.Ac3Extractor
import app.formats.ContainerReader

/** Reads AC-3 streams, through media3's extractor. */
class Ac3Reader : ContainerReader, Extractor by Ac3Extractor()

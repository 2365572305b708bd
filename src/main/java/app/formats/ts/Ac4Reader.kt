package app.formats.ts

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ts.Ac4Extractor
import app.formats.ContainerReader

/** Reads AC-4 streams, through media3's extractor. */
class Ac4Reader : ContainerReader, Extractor by Ac4Extractor()

package app.formats.simple

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.flv.FlvExtractor
import app.formats.ContainerReader

/** Reads FLV files, through media3's extractor. */
class SimpleContainerReader : ContainerReader, Extractor by FlvExtractor()

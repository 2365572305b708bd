package app.formats

import androidx.media3.extractor.Extractor

/** Reads the samples of one media container format. */
interface ContainerReader : Extractor

package app.formats.wav

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.wav.WavExtractor
import app.formats.ContainerReader

/** Reads WAV files, through media3's extractor. */
class WavReader : ContainerReader, Extractor by WavExtractor()

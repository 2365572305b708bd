package io.sentry.android.core

/** Frame counts of one snapshot: all frames, slow frames and frozen frames. */
class FrameCounts(val totalFrames: Int, val slowFrames: Int, val frozenFrames: Int)

package sdk.core

/** The thread factory the video test constructor of JobCreator is handed. */
class TutThreadFactory

package video

class VideoResourceGetterFactory

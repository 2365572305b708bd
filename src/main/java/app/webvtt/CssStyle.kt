package app.webvtt

/**
 * One rule of a WebVTT STYLE block: the cues it targets (tag, id, classes, voice) and the styles it
 * sets. -1 marks an integer attribute as unset; 1 sets it (rubyPosition: 1 over, 2 under;
 * fontSizeUnit: 1 px, 2 em, 3 %).
 */
class CssStyle {
    var targetId = ""
    var targetTag = ""
    var targetClasses: Set<String> = emptySet()
    var targetVoice = ""
    var fontFamily: String? = null
    /**
     * 0 is a valid colour (transparent black), so hasFontColor, not the value, tells whether a
     * colour is set; backgroundColor works the same way.
     */
    var fontColor = 0
    var hasFontColor = false
    var backgroundColor = 0
    var hasBackgroundColor = false
    var lineThrough = -1
    var underline = -1
    var bold = -1
    var italic = -1
    var fontSizeUnit = -1
    var fontSize = 0f
    var rubyPosition = -1
    var combineUpright = false
}

package app.webvtt

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.text.webvtt.WebvttCssStyle
import androidx.media3.extractor.text.webvtt.WebvttCueParser
import cue.Cue
import java.nio.charset.StandardCharsets
import java.util.regex.Matcher
import java.util.regex.Pattern
import webvtt.CueInfo

/**
 * Reads one WebVTT cue whose timing line has been matched: its settings and text lines are handed
 * to media3's WebVTT cue parser with the STYLE rules read so far.
 */
object CueReader {
    /** A cue's timing line: start, end and the settings after them. */
    @JvmField
    val cueHeaderPattern: Pattern = WebvttCueParser.CUE_HEADER_PATTERN

    /**
     * The cue with the given id (or none), its timing line matched by matcher, and its text read
     * from reader up to and including the next empty line; null when the timing is invalid.
     */
    @JvmStatic
    fun parseCue(id: String?, matcher: Matcher, reader: ParsableByteArray, styles: List<CssStyle>): CueInfo? {
        val block = StringBuilder()
        if (id != null) {
            // The block is rebuilt as it stood in the file: optional id line, timing line, then
            // text lines.
            block.append(id).append('\n')
        }
        block.append(matcher.group(0)).append('\n')
        while (true) {
            val line = reader.readLine(StandardCharsets.UTF_8)
            // A null line (end of input) or an empty one ends the cue; the empty line is consumed.
            if (line.isNullOrEmpty()) {
                break
            }
            block.append(line).append('\n')
        }
        // Encoded back as UTF-8, the charset the lines were read in. Every rule is converted and
        // passed again for each cue.
        val info = WebvttCueParser.parseCue(
            ParsableByteArray(block.toString().toByteArray(StandardCharsets.UTF_8)),
            styles.map { toMedia3Style(it) }
        ) ?: return null
        val c = info.cue
        // Copies every field into this program's Cue type.
        val cue = Cue(
            c.text, c.textAlignment, c.multiRowAlignment, c.bitmap, c.line, c.lineType, c.lineAnchor,
            c.position, c.positionAnchor, c.textSizeType, c.textSize, c.size, c.bitmapHeight,
            c.windowColorSet, c.windowColor, c.verticalType, c.shearDegrees, 0
        )
        return CueInfo(cue, info.startTimeUs, info.endTimeUs)
    }

    private fun toMedia3Style(style: CssStyle): WebvttCssStyle {
        val result = WebvttCssStyle()
        result.setTargetId(style.targetId)
        result.setTargetTagName(style.targetTag)
        result.setTargetClasses(style.targetClasses.toTypedArray())
        result.setTargetVoice(style.targetVoice)
        style.fontFamily?.let { result.setFontFamily(it) }
        // Only flagged colours are passed, since 0 is itself a colour.
        if (style.hasFontColor) result.setFontColor(style.fontColor)
        if (style.hasBackgroundColor) result.setBackgroundColor(style.backgroundColor)
        // Only 1 turns a flag on; -1 and any other value leave it unset.
        if (style.lineThrough == 1) result.setLinethrough(true)
        if (style.underline == 1) result.setUnderline(true)
        if (style.bold == 1) result.setBold(true)
        if (style.italic == 1) result.setItalic(true)
        // The size is passed only together with its unit; without a unit, fontSize is ignored.
        if (style.fontSizeUnit != -1) {
            result.setFontSizeUnit(style.fontSizeUnit)
            result.setFontSize(style.fontSize)
        }
        if (style.rubyPosition != -1) result.setRubyPosition(style.rubyPosition)
        // Always passed, since this flag has no unset value.
        result.setCombineUpright(style.combineUpright)
        return result
    }
}

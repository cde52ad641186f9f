/*
 * Defines three error behaviors and turns a configuration string into one of them.
 */
package pipeline

import java.util.Locale

enum class ErrorBehavior {
    CONTINUE, SKIP_DOCUMENT, STOP;

    companion object {
        fun fromString(stringValue: String?): ErrorBehavior {
            // Matching ignores case; null or any unrecognized text, such as "skip", falls back to
            // STOP.
            return when (stringValue?.lowercase(Locale.ROOT)) {
                "continue" -> ErrorBehavior.CONTINUE
                "skip_document" -> ErrorBehavior.SKIP_DOCUMENT
                else -> ErrorBehavior.STOP
            }
        }
    }
}

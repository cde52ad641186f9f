/*
 * Command-line entry point: it checks for one .ini argument, prints a logo from the classpath,
 * then builds a pipeline from that file and runs it.
 */
package cli

import pipeline.KallimachosPipeline

@Suppress("UNUSED") // this main is the kallimachos cli tool entry point
fun main(args: Array<String>) {
    // Zero arguments, several arguments or a name not ending in .ini throw
    // IllegalArgumentException before anything is printed.
    require(args.size == 1 && args[0].endsWith(".ini")) {
        "I am expecting a single .ini as the argument!"
    }

    println(
        KallimachosPipeline::class.java.classLoader.getResourceAsStream("PipelineLogo.txt")
            .bufferedReader()
            .use { it.lines().toArray().joinToString("\n") }
    )

    val pipeline = KallimachosPipeline.fromIni(args[0])
    pipeline.execute()
}

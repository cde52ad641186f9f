/*
 * Iterator over pipeline engines that also runs each chosen engine on a CAS.
 */
package pipeline

import org.apache.uima.cas.CAS

interface EngineScheduler: Iterator<KallimachosPipelineEngine> {

    fun execute(engine: KallimachosPipelineEngine, cas: CAS): CAS

    fun logStatus()

}

package pipeline

import extensions.uima.getType
import mu.KotlinLogging
import org.apache.uima.cas.CAS
import org.apache.uima.cas.text.AnnotationFS

class DefaultPipelineScheduler(
		engines: List<KallimachosPipelineEngine>,
		val cas: CAS
) : EngineScheduler {
	private val logger = KotlinLogging.logger {}
	val existingTypes: MutableSet<String> = mutableSetOf()
	/**
	 * Equal engines collapse into one entry.
	 */
	val remainingEngines: MutableSet<KallimachosPipelineEngine> = engines.toMutableSet()
	val executedEngines: MutableList<KallimachosPipelineEngine> = mutableListOf()
	var currentView: String = CAS.NAME_DEFAULT_SOFA

	override fun execute(engine: KallimachosPipelineEngine, cas: CAS): CAS {
		// An engine without its own view keeps the previous engine's view.
		currentView = engine.view ?: currentView

		if (cas.getView(currentView) == null) {
			throw IllegalArgumentException("Can not find the view $currentView in the CAS")
		}

		// A skipped engine counts as executed but adds no produced types, so engines that need
		// them stay blocked.
		if (!engine.engine.supportedMimeTypes.contains(cas.getView(currentView).sofaMimeType)) {
			logger.info { "Engine ${engine.name} can not deal with the mimetype ${cas.getView(currentView).sofaMimeType} => skipping" }
			executedEngines.add(engine)
			remainingEngines.remove(engine)
			return cas
		}

		executedEngines.add(engine)
		remainingEngines.remove(engine)
		existingTypes.addAll(engine.getProducedAnnotations())

		engine.engine.process(cas.getView(currentView))

		// The post-processing engine runs right away on the same CAS, using the current view
		// unless it names its own.
		if (engine.postProcessingEngine != null) {
			return execute(engine=engine.postProcessingEngine!!,
					cas=cas)
		}

		return cas
	}

	override fun logStatus() {
		if (remainingEngines.isEmpty()) {
			logger.debug { "Successfully executed ${executedEngines.size} engines" }
		} else {
			val requiredTypes = remainingEngines.flatMap { it.engine.getRequiredAnnotations(it.componentProperties) }

			val missingRequired = requiredTypes.filter { !existingTypes.contains(it) }

			val missingTypes = missingRequired
					.filter { !fulfillsRequirement(cas, it, remainingEngines.map { it.name }.toString()) }
					.distinct()

			logger.warn("Unable to execute all engines in the pipeline. There is at least one engine for which the required annotations are missing.")
			logger.warn("The remaining ones are: ${remainingEngines.joinToString(", ") { it.name }}")
			logger.warn("They require the type(s) ${missingTypes.joinToString(", ")}, which is/are missing.")
		}
	}

	override fun hasNext(): Boolean {
		// Even when no engine can run on produced types alone, one can still run if the CAS
		// already holds its required annotations.
		if (remainingEngines.any { it.canBeExecuted(existingTypes, executedEngines, cas.getView(currentView).sofaMimeType) }) {
			return true
		} else {
			return remainingEngines.any { fulfillsRequirements(cas, it.engine.getRequiredAnnotations(it.componentProperties), it.name) }
		}
	}


	/**
	 * The next and the hasNext methods form a closed system.
	 * After an engine has been executed, its produced annotations are added to the set of
	 * existing types and the engine is marked as executed.
	 *
	 * Selection order:
	 * 1) Among the executable engines, one whose required predecessor engines have all been executed
	 * 2) Otherwise an executable engine that produces annotations already existing in the CAS,
	 *    or else the first executable engine
	 * 3) If no engine is executable, the remaining engines whose required annotations are fulfilled;
	 *    those whose optional annotations are fulfilled as well are preferred
	 * From those results the first one is used.
	 */
	override fun next(): KallimachosPipelineEngine {
		val executableEngines = remainingEngines.filter { it.canBeExecuted(existingTypes, executedEngines, cas.getView(currentView).sofaMimeType) }

		// Stage 0: prefer engines whose required predecessor engines have already been executed
		if (executableEngines.isNotEmpty()) {
			val anyUrgentEngine = executableEngines
					.filter { it.getRequiredEnginesBefore().all { ea -> executedEngines.map { it.name }.contains(ea) } }

			if (anyUrgentEngine.isNotEmpty()){
				return anyUrgentEngine.first()
			}

			// Stage 1: prefer engines that produce annotations already existing in the CAS
			val requirementsSatisfied = executableEngines
					.filter { it.getProducedAnnotations().any { existingTypes.contains(it) } }
			if (requirementsSatisfied.isNotEmpty()) {
				return requirementsSatisfied.first()
			}

			return executableEngines.first()
		}

		// Stage 2: filter out all engines that are missing requirements
		val requirementsStage2 = remainingEngines
				.filter { fulfillsRequirements(cas, it.engine.getRequiredAnnotations(
					it.componentProperties
				), it.name) }

		// Stage 3: filter out all engines that are missing optional annotations => these should be most likely executed eagerly
		val requirementsStage3 = requirementsStage2
				.filter { fulfillsRequirements(cas, it.engine.optionalAnnotations, it.name) }

		if (requirementsStage3.isNotEmpty()) {
			return requirementsStage3.first()
		} else {
			// If hasNext returned false, this list is empty and first() throws
			// NoSuchElementException.
			return requirementsStage2.first()
		}
	}

	private fun fulfillsRequirements(
			cas: CAS,
			requirements: List<String>,
			engineName: String
	): Boolean {
		return requirements.all {
			fulfillsRequirement(cas, it, engineName)
		}
	}

	private fun fulfillsRequirement(
			cas: CAS,
			requirement: String,
			engineName: String
	): Boolean {
		// This matches only the exact strings taken from producedAnnotations.
		if (existingTypes.contains(requirement)) {
			return true
		}

		// A requirement "T:f" names type T and feature f; the text after the first colon is the
		// feature.
		val typeName = if (requirement.contains(':')) {
			requirement.substring(0, requirement.indexOf(':'))
		} else {
			requirement
		}

		val type = cas.getType(typeName)

		if (type == null) {
			logger.error("The CAS' TypeSystem does not contain the Type $typeName required for the engine $engineName!",)
			return false
		}

		// A type with no annotations in this index counts as absent.
		if (cas.getAnnotationIndex<AnnotationFS>(type).size == 0) {
			 return false
		}

		if (requirement.contains(':')) {
			val featureName = requirement.substring(requirement.indexOf(':') + 1)
			val feature = type.getFeatureByBaseName(featureName)

			if (feature == null) {
				logger.error("The Type $typeName required for the engine $engineName does not have the Feature $featureName!")
				return false
			}

			val annotationIndex = cas.getAnnotationIndex<AnnotationFS>(type)
			// The feature counts as present only if some annotation has a non-null, non-empty
			// string value for it.
			val featureExists = annotationIndex
					.map { it.getFeatureValueAsString(feature) }
					.any { it.isNullOrEmpty() == false}

			if (featureExists == false) {
				return false
			}
		}

		return true
	}
}

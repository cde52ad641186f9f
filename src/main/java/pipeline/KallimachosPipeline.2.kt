package pipeline

import org.apache.uima.cas.CAS

const val KEY_DELETE_EXISTING_ANNOTATIONS = "PIPELINE_DELETE_EXISTING_ANNOTATIONS"
const val KEY_PIPELINE_ERROR_BEHAVIOUR = "PIPELINE_ERROR_BEHAVIOUR"
const val KEY_LOGGER_PROPERTIES = "LOGGER_PROPERTIES"

fun CAS.hasView(viewName: String?): Boolean {
    // A null name never matches; otherwise a view must match the name exactly.
    if(viewName == null) {
        return false
    }
    return this.getViewIterator<CAS>().asSequence().filter { it.viewName == viewName.let{it} }.count() > 0
}

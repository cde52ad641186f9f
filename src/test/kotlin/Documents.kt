import bribeVel.CoreferenceUtil
import extensions.uima.createAnnotation
import extensions.uima.set
import org.apache.uima.cas.CAS
import org.apache.uima.cas.text.AnnotationFS
import util.DEP_TYPE
import util.SENT_TYPE
import util.TOKEN_TYPE

/** Adds an annotation of the type with the given string features. */
fun CAS.add(type: String, begin: Int, end: Int, vararg features: Pair<String, String>): AnnotationFS =
    createAnnotation(type, begin, end).also { a ->
        features.forEach { (name, value) -> a[name] = value }
        addFsToIndexes(a)
    }

/**
 * A CAS of one sentence from words "form TAG lemma RELATION head" (head: the index of the head
 * word, -1 for the root), joined by spaces, with a POS and a DependencyParse annotation per word.
 */
fun parsed(vararg words: String): CAS {
    val cas = CoreferenceUtil.createEmptyCAS()
    val fields = words.map { it.split(" ") }
    cas.documentText = fields.joinToString(" ") { it[0] }
    cas.add(SENT_TYPE, 0, cas.documentText.length)
    var begin = 0
    val deps = fields.map { (form, tag, lemma, relation) ->
        cas.add(TOKEN_TYPE, begin, begin + form.length, "POSTag" to tag, "Lemma" to lemma)
        cas.add(DEP_TYPE, begin, begin + form.length, "DependencyRelation" to relation).also { begin += form.length + 1 }
    }
    fields.forEachIndexed { i, f ->
        val head = f[4].toInt()
        if (head >= 0) {
            listOf("HeadAnnotation", "Headname").forEach { deps[i].setFeatureValue(deps[i].type.getFeatureByBaseName(it), deps[head]) }
        }
    }
    return cas
}

/** "Er fängt morgen mit der Arbeit an ." */
fun fangen() = parsed(
    "Er PPER er SB 1", "fängt VVFIN fangen -- -1", "morgen ADV morgen MO 1", "mit APPR mit MO 1",
    "der ART der NK 5", "Arbeit NN Arbeit NK 3", "an PTKVZ an SVP 1", ". \$. . -- 1"
)

/** "Er liest den Brief ." */
fun lesen() = parsed("Er PPER er SB 1", "liest VVFIN lesen -- -1", "den ART der NK 3", "Brief NN Brief OA 1", ". \$. . -- 1")

fun CAS.word(form: String): AnnotationFS =
    getAnnotationIndex<AnnotationFS>(typeSystem.getType(TOKEN_TYPE)).first { it.coveredText == form }

fun CAS.depOf(form: String): AnnotationFS =
    getAnnotationIndex<AnnotationFS>(typeSystem.getType(DEP_TYPE)).first { it.coveredText == form }

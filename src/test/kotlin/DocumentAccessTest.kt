/*
 * Tests the Kotlin document layer over a CAS. This covers KallimachosCASUtil for sentences,
 * tokens, paragraphs, character references, entities and metadata, the Token and Chunk wrappers
 * for lemma, tag, dependency head, path, frame and RF tag, and the CAS, annotation and feature
 * extensions. Most tests build the lesen() document, whose text the assertions show as Er liest
 * den Brief ., and add annotations with cas.add. Files are written under a per-test temporary
 * directory and read back into an empty CAS.
 */
import bribeVel.CoreferenceUtil
import extensions.uima.contains
import extensions.uima.covered
import extensions.uima.createAnnotation
import extensions.uima.deserializeXMI
import extensions.uima.firstCovered
import extensions.uima.firstCovering
import extensions.uima.get
import extensions.uima.getAnnotationIndex
import extensions.uima.getCovering
import extensions.uima.serializeXMI
import extensions.uima.set
import extensions.uima.tokens
import java.nio.file.Path
import org.apache.uima.jcas.cas.TOP
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import util.CHARACTER_REFERENCE_TYPE
import util.CHUNK_TYPE
import util.DOCUMENT_METADATA_TYPE
import util.KallimachosCASUtil
import util.PARAGRAPH_TYPE
import util.RF_TAGGER_TYPE
import util.SENT_TYPE
import util.TOKEN_TYPE
import util.documentstruct.Chunk
import util.documentstruct.Token

class DocumentAccessTest {
    @TempDir
    lateinit var dir: Path

    @Test
    fun `KallimachosCASUtil reads sentences, tokens, references and metadata`() {
        // Both type system files are loaded by paths relative to the source tree, so the test
        // expects to run from the project root.
        val created = KallimachosCASUtil.createCAS("src/main/resources/MiKalliTypesystem.xml", "src/main/resources/BasicTypeSystem.xml")
        assertTrue(created.typeSystem.getType(SENT_TYPE) != null)

        val cas = lesen()
        cas.add(PARAGRAPH_TYPE, 0, 19)
        // References are added out of offset order (0..2, 9..18, 3..8). characterReferences
        // returns them as 7, 7, 8, and entities groups them by ID into Er liest and den Brief.
        cas.add(CHARACTER_REFERENCE_TYPE, 0, 2, "ID" to "7")
        cas.add(CHARACTER_REFERENCE_TYPE, 9, 18, "ID" to "8")
        cas.add(CHARACTER_REFERENCE_TYPE, 3, 8, "ID" to "7")
        val util = KallimachosCASUtil(cas)
        // No metadata exists yet, so the lookup gives null rather than creating one.
        assertNull(util.documentMetadata())
        util.createDocumentMetadata().apply {
            title = "Der Brief"; author = "Anna"; year = "1890"; genre = "Novelle"
            fileName = "brief"; fileFormat = "txt"; creationDate = "2026-12-17"
        }
        val xmi = dir.resolve("brief.xmi").toString()
        CoreferenceUtil.writeToFile(cas, java.io.File(xmi))

        val read = KallimachosCASUtil(CoreferenceUtil.createEmptyCAS()).apply { deserialize(xmi) }
        assertEquals(listOf("Er liest den Brief ."), read.sentences().map { it.wrappedAnnotation.coveredText })
        assertEquals(listOf("Er", "liest", "den", "Brief", "."), read.tokens().map { it.text })
        assertEquals(1, read.paragraphs().size)
        assertEquals(listOf("7", "7", "8"), read.characterReferences().map { it.goldID() })
        assertEquals(listOf(listOf("Er", "liest"), listOf("den Brief")), read.entities().map { e -> e.characterReferences.map { it.wrappedAnnotation.coveredText } })
        val metadata = read.documentMetadata()!!
        assertEquals(listOf("Der Brief", "Anna", "1890", "Novelle", "brief", "txt", "2026-12-17"),
            with(metadata) { listOf(title, author, year, genre, fileName, fileFormat, creationDate) })
        // createDocumentMetadata returns the structure already present instead of adding another.
        assertEquals(metadata, read.createDocumentMetadata())

        // A second metadata structure makes both lookup and create fail with
        // IllegalStateException.
        read.cas.addFsToIndexes(read.cas.createFS<TOP>(read.cas.typeSystem.getType(DOCUMENT_METADATA_TYPE)))
        assertThrows(IllegalStateException::class.java) { read.documentMetadata() }
        assertThrows(IllegalStateException::class.java) { read.createDocumentMetadata() }
    }

    @Test
    fun `Token reads its word, parse and frame`() {
        val cas = lesen()
        val token = { form: String -> Token(cas.word(form)) }
        val er = token("Er")
        val liest = token("liest")
        assertEquals("er", er.lemma())
        assertEquals("PPER", er.posTag())
        assertTrue(liest.isVerb() && !er.isVerb())
        assertEquals("Er liest den Brief .", er.sentence()!!.wrappedAnnotation.coveredText)
        assertEquals(er.sentence(), token("Brief").sentence())
        // Er hangs under liest by SB; liest is the root and has no head.
        assertEquals("liest", er.dependencyHead()!!.text)
        assertNull(liest.dependencyHead())
        assertEquals("SB", er.dependencyRelation())
        // A Token over 2..3 wraps a sentence annotation that covers no dependency annotation, so
        // it has no relation.
        assertNull(Token(cas.add(SENT_TYPE, 2, 3)).dependencyRelation())

        // A path lists the upward relations, then >>root<<, then the downward relations to the
        // target. From den it climbs NK and OA to liest, then descends SB to Er; starting at the
        // root, the upward part is empty.
        assertEquals("SB>>root<<OA", er.dependencyPathTo(token("Brief"))!!.toPathString())
        assertEquals(">>root<<SB", liest.dependencyPathTo(er)!!.toPathString())
        assertEquals("NK>>OA>>root<<SB", token("den").dependencyPathTo(er)!!.toPathString())
        assertEquals("liest", er.dependencyPathTo(token("den"))!!.root!!.text)

        val frame = liest.frame()
        // The frame of liest lists its dependents' functions, including the punctuation under --;
        // asking a token that is not a verb for its frame throws IllegalArgumentException.
        assertEquals(listOf("SB", "OA", "--"), frame.frameElements.map { it.sentenceFunction })
        assertEquals(listOf("Er"), frame.getEntryWithSyntacticPosition("SB")!!.phrase.tokens.map { it.text })
        assertEquals(listOf("den", "Brief"), frame.getEntryWithSyntacticPosition("OA")!!.phrase.tokens.map { it.text })
        assertThrows(IllegalArgumentException::class.java) { er.frame() }

        assertNull(er.rfTag())
        cas.add(RF_TAGGER_TYPE, 0, 2, "Tag" to "PRO.Pers.Subst.3.Nom.Sg.Masc")
        assertEquals("PRO.Pers.Subst.3.Nom.Sg.Masc", token("Er").rfTag())
        cas.add(RF_TAGGER_TYPE, 0, 2, "Tag" to "PRO")
        // Two RF tags on one span make the lookup ambiguous, and it throws instead of picking one.
        assertThrows(IllegalArgumentException::class.java) { token("Er").rfTag() }

        val other = lesen()
        val sentence = other.getAnnotationIndex(SENT_TYPE).first()
        // Replacing the single sentence with 0..8 and 9..20 puts Er and Brief in different
        // sentences, so no path connects them.
        other.removeFsFromIndexes(sentence)
        other.add(SENT_TYPE, 0, 8)
        other.add(SENT_TYPE, 9, 20)
        assertNull(Token(other.word("Er")).dependencyPathTo(Token(other.word("Brief"))))
    }

    @Test
    fun `Chunk reads its tokens, type and head`() {
        val cas = lesen()
        val phrase = Chunk(cas.add(CHUNK_TYPE, 9, 18, "ChunkType" to "NC"))
        val verb = Chunk(cas.add(CHUNK_TYPE, 3, 8, "ChunkType" to "VC"))
        assertEquals(listOf("den", "Brief"), phrase.tokens().map { it.text })
        assertEquals("NC", phrase.chunkType())
        assertTrue(verb.isVerbChunk() && !phrase.isVerbChunk())
        // The head of the chunk den Brief is liest; the chunk over liest, the root, has none.
        assertEquals("liest", phrase.dependencyHead()!!.text)
        assertNull(verb.dependencyHead())
    }

    @Test
    fun `CAS extensions create, select and serialise annotations`() {
        val cas = lesen()
        // createAnnotation does not index. Only phrase is added, so copy is in no index and the
        // word has no covering paragraph.
        val phrase = cas.createAnnotation(CHUNK_TYPE, 9, 18)
        val copy = cas.createAnnotation(PARAGRAPH_TYPE, phrase)
        cas.addFsToIndexes(phrase)
        assertEquals(9 to 18, copy.begin to copy.end)
        assertEquals(listOf("den Brief"), cas.getAnnotationIndex(CHUNK_TYPE).map { it.coveredText })

        val word = cas.word("Brief")
        assertEquals(listOf("Er liest den Brief ."), word.getCovering(SENT_TYPE).map { it.coveredText })
        assertEquals("den Brief", word.firstCovering(CHUNK_TYPE)!!.coveredText)
        assertNull(word.firstCovering(PARAGRAPH_TYPE))
        assertEquals(listOf("den", "Brief"), phrase.covered(TOKEN_TYPE).map { it.coveredText })
        assertEquals("den", phrase.firstCovered(TOKEN_TYPE)!!.coveredText)
        assertNull(phrase.firstCovered(SENT_TYPE))
        assertEquals(listOf("den", "Brief"), phrase.tokens().map { it.text })
        // contains is strict: den and Brief lie inside 9..18, while copy has the same span and
        // liest lies outside.
        assertTrue(word in phrase && cas.word("den") in phrase)
        assertFalse(copy in phrase || cas.word("liest") in phrase)

        // fs[name] reads and fs[name] = value writes a feature by its base name.
        assertEquals("lesen", cas.word("liest")["Lemma"])
        word["Lemma"] = "Brief"
        assertEquals("Brief", word["Lemma"])

        val xmi = dir.resolve("x.xmi").toString()
        // The XMI round trip must keep the indexed chunk.
        cas.serializeXMI(xmi)
        val read = CoreferenceUtil.createEmptyCAS()
        read.deserializeXMI(xmi)
        assertEquals(listOf("den Brief"), read.getAnnotationIndex(CHUNK_TYPE).map { it.coveredText })
    }
}

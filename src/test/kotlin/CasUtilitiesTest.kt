/*
 * Checks the CoreferenceUtil and Util_impl helpers against small CASes. It covers type system
 * creation and merging, XMI round trips, grouping named entities by ID, dependency arguments and
 * case tests, token neighbours and word classes, constituency tree navigation, footnote detection
 * and duplicate removal. Each test builds its document with fangen() or parsed(...) and adds
 * annotations with cas.add(type, begin, end, feature pairs). Files go to a per-test temporary
 * directory and are read back into new CASes.
 */
import bribeVel.CoreferenceUtil
import java.io.File
import java.nio.file.Path
import milazo.Util_impl
import org.apache.uima.cas.text.AnnotationFS
import org.apache.uima.fit.factory.TypeSystemDescriptionFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import util.CHUNK_TYPE
import util.DEP_TYPE
import util.SENT_TYPE

class CasUtilitiesTest {
    /**
     * JUnit supplies a fresh temporary directory for each test, so written files never leak
     * between tests.
     */
    @TempDir
    lateinit var dir: Path

    private val ne = "de.daltalia.kalimachos.coref.type.NamedEntity"
    private val parse = "de.daltalia.kalimachos.coref.type.StanfordParse"

    /**
     * Writes the text and returns the file, so a call can be passed straight to a reader.
     */
    private fun file(name: String, text: String) = dir.resolve(name).toFile().also { it.writeText(text) }

    /**
     * Turns each Pair into first:second so that a result list compares against plain strings.
     */
    private fun Util_impl.pairs(list: List<milazo.Pair<String, String>>) = list.map { "${it.first}:${it.second}" }

    @Test
    fun `CoreferenceUtil creates, reads and writes CASes`() {
        // An extra description is merged in, so test.Extra must exist beside the default types
        // such as the sentence type.
        val extra = TypeSystemDescriptionFactory.createTypeSystemDescription()
        extra.addType("test.Extra", "", "uima.tcas.Annotation")
        assertNotNull(CoreferenceUtil.createEmptyCAS(extra).typeSystem.getType("test.Extra"))
        assertNotNull(CoreferenceUtil.createEmptyCAS().typeSystem.getType(SENT_TYPE))

        // A .txt file becomes the document text, while a file with another extension yields a CAS
        // whose document text stays null.
        assertEquals("Die Köchin lacht.", CoreferenceUtil.createCASAndDeserialize(file("a.txt", "Die Köchin lacht.")).documentText)
        assertNull(CoreferenceUtil.createCASAndDeserialize(file("a.doc", "Text")).documentText)

        val cas = fangen()
        val xmi = dir.resolve("a.xmi").toFile()
        // Writes through both the File overload and the folder-plus-name overload, then reads back
        // both by file and by stream.
        CoreferenceUtil.writeToFile(cas, xmi)
        CoreferenceUtil.writeToFile(cas, dir.toFile(), "b.xmi")
        val read = CoreferenceUtil.createCASAndDeserialize(xmi)
        assertEquals(cas.documentText, read.documentText)
        // All eight dependency annotations are expected to survive the round trip.
        assertEquals(8, read.getAnnotationIndex<AnnotationFS>(read.typeSystem.getType(DEP_TYPE)).size)
        assertEquals(cas.documentText, CoreferenceUtil.createCASAndDeserialize(dir.resolve("b.xmi").toFile().inputStream()).documentText)

        assertEquals("fängt", CoreferenceUtil.getHeadAnno(read.word("Er")).coveredText)
        // fängt is the root, so it has no head and getHeadAnno returns null.
        assertNull(CoreferenceUtil.getHeadAnno(read.word("fängt")))
    }

    @Test
    fun `groupEntities clusters named entities by ID`() {
        // With single spaces the spans are Graf 0..4, Karl 5..9, sah 10..13, den 14..17, Gärtner
        // 18..25 and Karl 26..30, so 14..25 covers den Gärtner.
        val cas = parsed("Graf PPER x X -1", "Karl NE x X -1", "sah NN x X -1", "den ART x X -1", "Gärtner NN x X -1", "Karl NE x X -1")
        cas.add(ne, 0, 4, "ID" to "1", "NEType" to "AppTitle")
        cas.add(ne, 5, 9, "ID" to "1", "NEType" to "CoreName")
        cas.add(ne, 26, 30, "ID" to "1", "NEType" to "core_Name")
        cas.add(ne, 14, 25, "ID" to "2", "NEType" to "AppBeruf")
        val entities = CoreferenceUtil.groupEntities(cas)
        assertEquals(listOf("1", "2"), entities.map { it.getId() })
        val (karl, gardener) = entities
        assertEquals(listOf("Karl", "Karl"), karl.names.map { it.anno.coveredText })
        assertTrue(karl.hasName() && karl.hasAppellative())
        // Both the CoreName and the core_Name spans count as names, and AppTitle and AppBeruf as
        // appellatives. Karl is the best name, and for an entity with no name the appellative text
        // den Gärtner is used.
        assertEquals("Karl", karl.bestName)
        assertFalse(gardener.hasName())
        assertEquals("den Gärtner", gardener.bestName)
        // toString starts with the ID and the cluster size 3, then lists each name with its count,
        // here Karl twice.
        assertTrue(karl.toString().startsWith("ID: 1\nClustersize: 3\n") && karl.toString().contains("Karl\t2\n"))

        cas.add(ne, 10, 13, "ID" to "3", "NEType" to "Pronoun")
        val pronoun = CoreferenceUtil.groupEntities(cas).first { it.getId() == "3" }
        // A cluster holding only a Pronoun mention has neither name nor appellative, and its best
        // name is the string NULL.
        assertEquals("NULL", pronoun.bestName)
        // Index 1 is expected to be the CoreName span at 5..9 and index 0 the AppTitle at 0..4.
        val reference = karl.references[1]
        assertEquals("1", reference.getID())
        assertEquals("CoreName", reference.getNEType())
        assertTrue(reference.isName() && !reference.isAppellativ() && karl.references[0].isAppellativ())
    }

    @Test
    fun `createCas merges the four type systems`() {
        val cas = Util_impl.createCas()
        assertNotNull(cas.typeSystem.getType(DEP_TYPE))
        val extra = TypeSystemDescriptionFactory.createTypeSystemDescription()
        extra.addType("test.Extra", "", "uima.tcas.Annotation")
        val merged = Util_impl.mergeToDefaultTypesystems(extra)
        assertNotNull(merged.getType("test.Extra"))
        assertNotNull(merged.getType(SENT_TYPE))
    }

    @Test
    fun `dependency helpers read arguments, cases and particle verbs`() {
        val cas = fangen()
        // Chunks at 0..2, 9..15 and 16..30 cover Er, morgen and mit der Arbeit, so getArguments
        // reports chunk text rather than single tokens.
        cas.add(CHUNK_TYPE, 0, 2, "ChunkType" to "NC")
        cas.add(CHUNK_TYPE, 9, 15, "ChunkType" to "ADVC")
        cas.add(CHUNK_TYPE, 16, 30, "ChunkType" to "PC")
        val util = Util_impl(cas)
        val verb = cas.word("fängt")
        assertEquals("SB", util.getDepRel(cas.word("Er")))
        assertEquals("MO", util.getDepRel(cas.depOf("mit")))
        assertEquals(listOf("SB:Er", "MO:morgen", "MO:mit der Arbeit"), util.getArguments(verb).map { "${it.first}:${it.second.coveredText}" })
        assertTrue(util.getArguments(cas.word("Arbeit")).isEmpty())
        // Arbeit has no arguments of its own but one attachment, NK, paired with the chunk around
        // it.
        assertEquals(listOf("NK:mit der Arbeit"), util.getAttachments(cas.word("Arbeit")).map { "${it.first}:${it.second.coveredText}" })
        // The plain parser variant lists every dependent, including SVP an and the punctuation
        // under --; the Sophisticated one drops the -- entry.
        assertEquals(listOf("SB:Er", "MO:morgen", "MO:mit der Arbeit", "SVP:an", "--:."), util.pairs(util.getArgumentsOfParser(verb)))
        assertEquals(listOf("SB:Er", "MO:morgen", "MO:mit der Arbeit", "SVP:an"), util.pairs(util.getArgumentsOfParserSophisticated(verb)))
        assertTrue(util.getArgumentsOfParser(cas.word("Arbeit")).isEmpty())
        // The separated particle an is expected to be joined to the verb's lemma, giving anfangen;
        // a token without a particle keeps its own lemma.
        assertEquals("anfangen", util.getRebuildLemma(verb))
        assertEquals("er", util.getRebuildLemma(cas.word("Er")))

        val cases = parsed("sich PRF sich OA -1", "seinem PPOSAT sein NK 2", "Kind NN Kind DA -1", "des ART der NK 4", "Vaters NN Vater OG -1")
        val caseUtil = Util_impl(cases)
        // 5..16 spans seinem Kind. As a chunk its case follows the DA relation, so it is dative
        // but neither accusative nor genitive.
        val phrase = cases.add(CHUNK_TYPE, 5, 16)
        // OA marks accusative, DA dative and OG genitive, for a token and for its dependency
        // annotation alike.
        assertTrue(caseUtil.isAccusative(cases.word("sich")) && caseUtil.isAccusative(cases.depOf("sich")))
        assertFalse(caseUtil.isAccusative(phrase))
        assertTrue(caseUtil.isDativ(phrase) && caseUtil.isDativ(cases.depOf("Kind")))
        assertFalse(caseUtil.isDativ(cases.word("Vaters")))
        assertTrue(caseUtil.isGenitiv(cases.word("Vaters")))
        assertFalse(caseUtil.isGenitiv(phrase))
    }

    @Test
    fun `token helpers find neighbours and word classes`() {
        val cas = parsed("sich PRF x X -1", "seinem PPOSAT x X -1", "die PRELS x X -1", "er PPER x X -1", "mit APPRART x X -1", "der ART x X -1")
        val util = Util_impl(cas)
        // 5..18 covers seinem die er, so the neighbours are the tokens just outside: sich before
        // and mit after.
        val phrase = cas.add(CHUNK_TYPE, 5, 18)
        assertEquals("sich", util.getPreviousToken(phrase).coveredText)
        assertEquals("mit", util.getNextToken(phrase).coveredText)
        // The first token has no previous one, which gives null.
        assertNull(util.getPreviousToken(cas.word("sich")))
        // Each word class is checked against one matching STTS tag and one that must not match:
        // PRF, PPOSAT, PRELS, PPER, APPRART and ART.
        assertTrue(util.isReflexivePronoun(cas.word("sich")) && !util.isReflexivePronoun(cas.word("er")))
        assertTrue(util.isPossessivePronoun(cas.word("seinem")) && !util.isPossessivePronoun(cas.word("sich")))
        assertTrue(util.isRelativePronoun(cas.word("die")) && !util.isRelativePronoun(cas.word("der")))
        assertTrue(util.isPersonalPronoun(cas.word("er")) && !util.isPersonalPronoun(cas.word("die")))
        assertTrue(util.isPreposition(cas.word("mit")) && !util.isPreposition(cas.word("der")))
        assertTrue(util.isArticle(cas.word("der")) && !util.isArticle(cas.word("mit")))
    }

    @Test
    fun `constituency helpers walk the parse tree`() {
        val cas = fangen()
        val util = Util_impl(cas)
        // Creates a parse node with its PhraseType and, unless it is the root, links it to its
        // parent through the feature from getSFParseParent.
        fun node(begin: Int, end: Int, label: String, parent: AnnotationFS?) = cas.add(parse, begin, end, "PhraseType" to label).also {
            if (parent != null) it.setFeatureValue(util.getSFParseParent(), parent)
        }
        val root = node(0, 35, "ROOT", null)
        val s = node(0, 33, "S", root)
        val np = node(0, 2, "NP", s)
        val pper = node(0, 2, "PPER", np)
        val pp = node(16, 30, "PP", s)
        val inner = node(20, 30, "NP", pp)
        // With false the parent link is followed; with true the test expects the same-span node
        // below, PPER for this NP.
        assertSame(s, util.getConstituencyParent(np, false))
        assertSame(pper, util.getConstituencyParent(np, true))
        assertSame(pp, util.getConstituencyParent(inner, false))
        // The children of s are expected as np then pp; a null node gives an empty list.
        assertEquals(listOf(np, pp), util.getConstituencyChildren(s))
        assertTrue(util.getConstituencyChildren(null).isEmpty())
        // A PPER node counts as an NP node, a PP does not.
        assertTrue(util.isSNode(s) && !util.isSNode(np))
        assertTrue(util.isNPNode(np) && util.isNPNode(pper) && !util.isNPNode(pp))
        // Only an S directly under ROOT is a top S node; NP and ROOT themselves are not.
        assertTrue(util.isConstituencyTopSNode(s))
        assertFalse(util.isConstituencyTopSNode(np) || util.isConstituencyTopSNode(root))
    }

    @Test
    fun `footnotes, doubles and serialisation`() {
        val cas = fangen()
        val util = Util_impl(cas)
        val chapter = "de.daltalia.kalimachos.coref.type.Chapter"
        // A chapter counts as a footnote when a TeiType with place=footnotes has the same span:
        // 0..8 matches, while 9..15 against 9..16 does not.
        val note = cas.add(chapter, 0, 8)
        val plain = cas.add(chapter, 9, 15)
        cas.add("de.daltalia.kalimachos.coref.type.TeiType", 0, 8, "Attributes" to "place=footnotes")
        cas.add("de.daltalia.kalimachos.coref.type.TeiType", 9, 16, "Attributes" to "place=footnotes")
        assertTrue(util.isFootNote(note))
        // isFootNote also writes footnotes into the chapter's Enumeration feature.
        assertEquals("footnotes", note.getFeatureValueAsString(note.type.getFeatureByBaseName("Enumeration")))
        assertFalse(util.isFootNote(plain))

        // A second sentence over 0..35 is expected to duplicate the existing one, so deleteDoubles
        // leaves exactly one.
        cas.add(SENT_TYPE, 0, 35)
        util.deleteDoubles(cas.typeSystem.getType(SENT_TYPE))
        assertEquals(1, cas.getAnnotationIndex<AnnotationFS>(cas.typeSystem.getType(SENT_TYPE)).size)

        val out = File(dir.toFile(), "doc.xmi")
        // The footnote must still be found after serialize and deserialize into an empty CAS.
        Util_impl.serialize(cas, out)
        val read = CoreferenceUtil.createEmptyCAS()
        Util_impl.deserialize(read, out)
        assertEquals(cas.documentText, read.documentText)
        assertTrue(Util_impl(read).isFootNote(read.getAnnotationIndex<AnnotationFS>(read.typeSystem.getType(chapter)).first()))
    }
}

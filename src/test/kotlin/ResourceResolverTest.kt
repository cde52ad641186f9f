/*
 * Tests the word-list and lexicon lookups of CoreferenceResourceResolver, imported as R, and
 * MainGenerateWordLists. Most checks pair a lookup with one entry it must know and with
 * "Bierkrug", which is expected to be in no list, lexicon or cluster. Entries are not only words
 * but also phrases, tag sequences and dependency paths. The last test builds a two-document corpus
 * with parsed() from Documents.kt and checks the generated list files.
 */
import bribeVel.CoreferenceResourceResolver as R
import bribeVel.CoreferenceUtil
import ixdeFen.MainGenerateWordLists
import java.io.File
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ResourceResolverTest {
    @TempDir
    lateinit var dir: Path

    /**
     * The listed entry is also the failure message, so a failing pair names the entry that was
     * checked.
     */
    private fun check(lookup: (String) -> Boolean, listed: String) {
        assertTrue(lookup(listed), listed)
        assertFalse(lookup("Bierkrug"), listed)
    }

    @Test
    fun `word-list lookups know the listed entries`() {
        mapOf<(String) -> Boolean, String>(
            R::isSpiritualtitel to "Bischof", R::isAdelstitel to "Gräfin", R::isMilitTitle to "Oberst",
            R::isInBerufeList to "Gärtner", R::isInFemaleNameList to "Luise", R::isInMaleNameList to "Karl",
            R::isFamilyRelationWord to "Tante", R::isFriendShipRelationWord to "Kamerad", R::isMarriageRelationWord to "Gattin",
            R::isPersonAdjective to "klug", R::isPersonVerb to "Sänger", R::isBodypart to "Fuß", R::isAgeIndicator to "greis",
            R::isAttributeDesire to "Durst", R::isCharacterAttribute to "fleißig", R::isColor to "grün",
            R::isBuildingType to "Mühle", R::isClothes to "Mantel", R::isFeeling to "Trauer", R::isHobby to "Jagd",
            R::isGermanLocation to "München", R::isGermanLocationSuffix to "Hamburg", R::isLocationTitle to "dorf",
            R::isNationality to "französisch", R::isAnrede to "Fräulein", R::isAppellativMostGeneral to "Vater",
            R::isAppellativGenerelPersonTitle to "Kerl", R::isLocationAdverb to "draußen", R::isDirectionAdverb to "hinauf",
            R::isOriginAdverb to "woher", R::isDestinationAdverb to "hierher", R::isLocalAdverb to "dort",
            R::containsGottAusruf to "Ach Gott, wie schön!", R::isValidNEConstruction to "ART NN NE",
            R::isValidNENeighborhood to "ADJA_NE", R::isTopLevelEntity to "Titel Name|", R::isSpeakerTriggerVerb to "flüstern",
            R::isValidAttDepPath to "AG>>root<<SB", R::isRelationIndicator to "Nachbar", R::isAdelspraedikat to "von und zu",
            R::isTranszedent to "Engel"
        ).forEach { (lookup, listed) -> check(lookup, listed) }
        assertTrue(R.isInTitleList("Pfarrer") && R.isInTitleList("Major") && R.isInTitleList("Herzog"))
        // A null argument is accepted and gives false.
        assertFalse(R.isTopLevelEntity(null))
    }

    @Test
    fun `getListCategories names the lists that hold a word`() {
        assertEquals(setOf("Freundschaftsrelation"), R.getListCategories("Freundin"))
        // One word can belong to several lists; "Onkel" yields two category names.
        assertEquals(setOf("Familienrelation", "Appellativ genereller Bezeichner"), R.getListCategories("Onkel"))
        assertTrue(R.isSpeakerTriggerVerb("sagen") && R.isTopLevelEntity("Name"))
        // Sets the private static nationalitySet to null by reflection; the next lookups must
        // still find "französisch" and "Franzose", so the lookup cannot depend on that field
        // already being filled.
        R::class.java.getDeclaredField("nationalitySet").apply { isAccessible = true }.set(null, null)
        assertEquals(setOf("Nationalität"), R.getListCategories("französisch"))
        assertTrue(R.isNationality("französisch") && R.isNationality("Franzose"))
    }

    @Test
    fun `compounds and word forms`() {
        // Splits render their parts with the linking "s" as a separate part, as in "Arbeit s
        // Zimmer"; an unsplittable word gives no splits at all rather than the whole word.
        assertTrue(R.splitWordByDictionary("Arbeitszimmer").any { it.toString() == "Arbeit s Zimmer" })
        assertTrue(R.splitWordByDictionary("Bierkrug").isEmpty())
        assertEquals(listOf("Haus", "Tür"), R.splitWordbySMOR("Haustür"))
        assertTrue(R.splitWordbySMOR("Bierkrug").isEmpty())
        // Old spellings are mapped to current ones ("Thür" to "Tür"), while a known current word
        // and an unknown word come back unchanged.
        assertEquals("Tür", R.normalizeWord("Thür"))
        assertEquals("Garten", R.normalizeWord("Garten"))
        assertEquals("Bierkrug", R.normalizeWord("Bierkrug"))
        assertTrue(R.isValidWord("Schule") && !R.isValidWord("Thür"))
        assertEquals("Haus", R.stem("Häuser"))
    }

    @Test
    fun `semantic categories, clusters and relation labels`() {
        assertEquals(setOf("Artefakt", "Ort"), R.getGNCategories("Haus"))
        assertTrue(R.getGNCategories("Bierkrug").isEmpty())
        assertTrue(R.isCommunicationWord("sagen") && !R.isCommunicationWord("Haus"))
        assertEquals(setOf("Mensch"), R.inferSemanticCategory("Gärtner"))
        // Inflected forms such as the plurals "Briefe" and "Köchinnen" are still categorised.
        assertEquals(setOf("Kommunikation"), R.inferSemanticCategory("Briefe"))
        assertEquals(setOf("Mensch"), R.inferSemanticCategory("Köchinnen"))
        assertEquals(setOf("Beruf"), R.inferSemanticCategory("Arzt"))
        assertEquals(setOf("Title"), R.inferSemanticCategory("Graf"))
        assertEquals(setOf("FemaleName"), R.inferSemanticCategory("Anna"))
        assertEquals(setOf("MaleName"), R.inferSemanticCategory("Heinrich"))
        // The cluster id is returned as a string; an unknown word gives null rather than an empty
        // value.
        assertEquals("17", R.getW2VClusterFor("Köchin"))
        assertNull(R.getW2VClusterFor("Bierkrug"))
        assertEquals(setOf("Familie"), R.getRelationLabelsFor("Mutter"))
        assertTrue(R.getRelationLabelsFor("Bierkrug").isEmpty())
    }

    @Test
    fun `lexicons give morphology, sentiment, pronouns and appellatives`() {
        val arbeit = R.getRFLexikonEntry("Arbeit")
        // One entry per reading, so "Arbeit" yields two entries that differ only in case (Nom and
        // Akk); an inflected form such as "fängt" gives its lemma.
        assertEquals(listOf("Arbeit", "Arbeit"), arbeit.map { it.lemma })
        assertEquals(listOf("N.Reg", "N.Reg"), arbeit.map { it.posTag })
        assertEquals(listOf("Nom", "Akk"), arbeit.map { it.kasus })
        assertEquals("Sg" to "Fem", arbeit[0].number to arbeit[0].gender)
        assertEquals("fangen", R.getRFLexikonEntry("fängt").single().lemma)
        assertTrue(R.getRFLexikonEntry("Bierkrug").isEmpty())

        assertEquals(0.65, R.getSentimentRatingFor("gut").ratingAsDouble, 1e-9)
        assertEquals(-0.5, R.getSentimentRatingFor("schlecht").ratingAsDouble, 1e-9)
        assertEquals(0.001, R.getSentimentRatingFor("schlecht").positivity, 1e-9)
        // A listed neutral word rates 0.0, while an unlisted word gives null, so a caller can tell
        // the two apart.
        assertEquals(0.0, R.getSentimentRatingFor("Tisch").ratingAsDouble, 1e-9)
        assertNull(R.getSentimentRatingFor("Bierkrug"))

        // Properties come as one dotted string of person, number, gender and case.
        assertEquals("3.sg.fem.dat", R.getPronounProperties("ihr"))
        assertEquals(mapOf("er" to "masc", "ihn" to "masc", "sie" to "fem", "ihr" to "fem"), R.loadPronounsWithGender())
        assertEquals(setOf("er", "ihn"), R.loadMalePronouns())
        assertEquals(setOf("sie", "ihr"), R.loadFemalePronouns())
        assertTrue(R.loadFemaleAppellatives().containsAll(listOf("Gräfin", "Äbtissin", "Professorin")) && "Graf" !in R.loadFemaleAppellatives())
        assertTrue(R.loadMaleAppellatives().containsAll(listOf("Graf", "Herr", "Doktor")) && "Nonne" !in R.loadMaleAppellatives())
        assertTrue(R.loadPersonAppellatives().containsAll(listOf("Arzt", "Reiter")))
        // Rule names are returned as an ordered list.
        assertEquals(listOf("SAME_SPEAKER_AFTER_NARRATION", "ALTERNATE_SPEAKERS"), R.getSubDialogPropagationRules())
    }

    @Test
    fun `MainGenerateWordLists writes the lists from a corpus`() {
        val corpus = dir.resolve("in").toFile().apply { mkdirs() }
        val out = dir.resolve("out").toFile().apply { mkdirs() }
        listOf(
            listOf("Der ART der", "Hausgärtner NN Hausgärtner", "des ART der", "Gärtners NN Gärtner"),
            listOf("Der ART der", "Arzt NN Arzt", "des ART der", "Arztes NN Arzt", "Pfarrers NN Pfarrer"),
        ).forEachIndexed { i, words ->
            CoreferenceUtil.writeToFile(parsed(*words.map { "$it X -1" }.toTypedArray()), File(corpus, "doc$i.xmi"))
        }
        MainGenerateWordLists.main(arrayOf(corpus.path, out.path))
        // Lines are read into a set, so order and duplicates in a list file do not affect the
        // checks.
        fun list(name: String) = File(out, "$name.txt").readLines().toSet()
        assertEquals(25, out.list()!!.size)
        // Lists may hold words absent from the corpus, e.g. "Köchin" and "Lehrer" in
        // GermaNetToken; the checks fix each list's exact content and the total of 25 files.
        assertEquals(setOf("Gärtner", "Köchin", "Bauer", "Lehrer"), list("GermaNetToken"))
        assertEquals(setOf("Gärtners"), list("GermaNetLemma"))
        assertEquals(setOf("Hausgärtner"), list("GermaNetSuffix"))
        assertEquals(setOf("Gärtner", "Köchin", "Bauer"), list("GermaNetW2V"))
        assertEquals(setOf("Gärtners", "Arzt", "Arztes"), list("ProfessionLemma"))
        assertEquals(setOf("Arzt"), list("ProfessionStem"))
        assertEquals(setOf("Pfarrers"), list("SpiritualLemma"))
        assertTrue(list("SpiritualW2V").isEmpty() && list("NobleLemma").isEmpty())
        assertEquals(setOf("Leutnant", "Hauptmann", "Major", "Oberst", "General", "Feldwebel"), list("MilitaryToken"))
    }
}

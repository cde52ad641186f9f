/*
 * Answers lookup questions about German words by checking tokens against word lists, tab-separated
 * maps and lexicons read from classpath resources. The lists live in static fields that stay null
 * until the first call that needs them; that call reads the resource and caches the result for all
 * later calls. Fields carrying the WordList annotation are loaded reflectively by
 * checkInitialisation, which follows the annotation's listReference to a file-name constant and
 * feeds that file through readUntabbedList; other fields are filled by their own accessor.
 * Higher-level methods such as inferSemanticCategory, splitWordByDictionary and normalizeWord
 * combine these lookups with stemming, SMOR splits and the RF lexicon. A separate group of load
 * methods reads pronoun and appellative files again on every call and returns new sets.
 */
package bribeVel;

import de.daltalia.mk.kall.interfaces.WordList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.uima.fit.factory.TypeSystemDescriptionFactory;
import org.apache.uima.resource.metadata.TypeSystemDescription;
import org.tartarus.snowball.ext.germanStemmer;

/**
 * Holds no instance state: isRomanNumber is the only instance method, and everything else is
 * static and shared by all callers in the JVM.
 */
public class CoreferenceResourceResolver {

	/**
	 * Resource names resolve against the class loader root, so a slash points into a subfolder. A
	 * WordList annotation's listReference names one of these constants by its field name, and
	 * checkInitialisation looks that name up reflectively. Renaming a constant without updating
	 * the annotation leaves that list empty.
	 */
	public static final String MILITAR_TITEL_TXT = "militarTitel.txt";
	public static final String GERMAN_LOCATION_SUFFIX = "Attribute/LocationsSuffix.txt";
	public static final String NATIONALITY_ADJ = "listeNationADJ.txt";
	public static final String NATIONALITY = "listeNationPer.txt";
	public static final String MALE_NAMES_TXT = "male_names.txt";
	public static final String RELATION_DETECTION_RULESET = "RelationDetectionRuleset.txt";
	public static final String ADJ_PERSON_TXT = "ADJPerson.txt";
	public static final String FAMILY_RELATION_TXT = "FamilyRelation.txt";
	public static final String VALID_GOTT_AUSRUFE = "GottAusrufe.txt";
	public static final String FRIENDSHIP_RELATION_TXT = "FreundschaftsrelationIndikator.txt";
	public static final String MARRIAGE_RELATION_TXT = "EheRelation.txt";
	public static final String VALLID_NE_CONSTRUCTIONS =  "ValidNEConstructions.txt";
	public static final String VALID_NE_NEIGHBORDHOODS =  "ValidNECWNeighborhoods";
	public static final String APP_GENERELLE_BEZEICHNER_TXT = "FamilyRelation.txt";
	public static final String ANREDEN_TXT = "anreden.txt";
	public static final String ADEL_TITEL_TXT =  "Adelstitel.txt";
	public static final String BERUFE_TXT = "berufe.txt";
	public static final String FEMALE_NAMES_TXT = "female_names.txt";
	public static final String VERB_PERSONEN_TXT = "VerbPersonen.txt";
	public static final String VERB_TO_SUBST_PERSONEN_TXT = "verbToSubstantivPerson.txt";
	public static final String ADELSPRAEDIKAT_TXT = "adelspraedikat.txt";
	public static final String APP_GENERAL_PERSON_TXT = "AppellativPersonenBezeichner.txt";
	public static final String RELATION_INDICATOR = "relationIndicator.txt";
	public static final String GERMANET_CATEGORIES = "gnCategories.txt";
	public static final String GEISTLICHE_TITEL_TXT = "geistlicheTitel.txt";
	public static final String TRANSZEDENTE_WESEN_TXT = "transzendenteWesen.txt";
	public static final String PRONOMEN_TXT = "pronomen.txt";
	public static final String SMOR_SPLIT_LEXIKON = "smorParsed.txt";

	/**
	 * Feeds isValidWord, so this file decides which parts splitWordByDictionary accepts and which
	 * rewrites normalizeWord keeps.
	 */
	public static final String LEXICON_FILTERED = "lexicon_filtered.txt";
	private static final String ATTRIBUTE_BODY_PARTS = "Attribute/AttributeGNKoerper.txt";
	private static final String ATTRIBUTE_AGE_INDICATOR = "Attribute/AttributeAlter.txt";
	private static final String ATTRIBUTE_DESIRE_INDICATOR = "Attribute/AttributeBedürfnisse.txt";
	private static final String ATTRIBUTE_CHARACTER_ATTRIBUTE_INDICATOR  = "Attribute/AttributeCharaktereigenschaften.txt";
	private static final String COLOR_LIST = "Attribute/AttributeFarben.txt";
	private static final String BUILDING_TYPE = "Attribute/AttributeGebäudeTypen.txt";
	private static final String ATTRIBUTE_CLOTHES = "Attribute/AttributeKleidung.txt";
	/**
	 * Read by readTabbedList as word, tab, cluster; getW2VClusterFor reads from it.
	 */
	private static final String W2V_CLUSTER_MAPPING = "w2vRomaneAndFAZ250.txt";
	private static final String ATTRIBUTE_FEELING = "Attribute/AttributeGefuehle.txt";
	private static final String ATTRIBUTE_HOBBY =  "Attribute/AttributeHobbys.txt";
	private static final String GERMAN_LOCATION = "Attribute/Ortsnamen.txt";
	private static final String LOCATION_TITLE = "Attribute/LocationsSuffix.txt";
	private static final String VALID_ATTRIBUTE_DEP_PATHS = "ValidAttDepPaths.txt";
	/**
	 * These are the values loadPronounsWithGender stores for third-person singular pronouns.
	 */
	public static final String GENDER_MASC = "masc";
	public static final String GENDER_FEM = "fem";
	private static final String SPEAKER_TRIGGER_VERBS = "SpeakerDetection/SpeakerTriggerVerbs.txt";
	private static final String UNIQUE_ENTITY_CONSTRUCTIONS = "UniqueEntityConstructions.txt";
	private static final String SUBDIALOG_PROPAGATION_RULES = "SpeakerDetection/SubDialogPropagationRules.txt";

	private static final String ADV_KAUS_BED = "Adverben/adverben_kausal_bedingung.txt";
	private static final String ADV_KAUS_GRUND = "Adverben/adverben_kausal_grund.txt";
	private static final String ADV_KAUS_KONZ = "Adverben/adverben_kausal_konzessiv.txt";
	private static final String ADV_KAUS_ZWECK = "Adverben/adverben_kausal_zweck.txt";
	private static final String ADV_KOMMENTAR = "Adverben/adverben_kommentar.txt";
	private static final String ADV_KONJ_ADVERS = "Adverben/adverben_konjunktional_adversativ.txt";
	private static final String ADV_KONJ_DISJ = "Adverben/adverben_konjunktional_disjunktiv.txt";
	private static final String ADV_KONJ_KONS = "Adverben/adverben_konjunktional_konsekutiv.txt";
	private static final String ADV_KONJ_KONZ = "Adverben/adverben_konjunktional_konzessiv.txt";
	private static final String ADV_KONJ_KOPU = "Adverben/adverben_konjunktional_kopulativ.txt";
	private static final String ADV_KONJ_RESTR = "Adverben/adverben_konjunktional_restriktiv.txt";
	private static final String ADV_LOC_ORT = "Adverben/adverben_lokal_ort.txt";
	private static final String ADV_LOC_RICHT = "Adverben/adverben_lokal_richtung.txt";
	private static final String ADV_LOC_RICHT_URSPR = "Adverben/adverben_lokal_richtung_ursprung.txt";
	private static final String ADV_LOC_RICHT_ZIEL = "Adverben/adverben_lokal_richtung_ziel.txt";
	private static final String ADV_MOD_GRAD = "Adverben/adverben_modal_grad.txt";
	private static final String ADV_MOD_ART = "Adverben/adverben_modal_art.txt";
	private static final String ADV_MOD_EINSCHR = "Adverben/adverben_modal_einschraenkung.txt";
	private static final String ADV_MOD_ERW = "Adverben/adverben_modal_erweiterung.txt";
	private static final String ADV_TEMP_DAUER = "Adverben/adverben_temporal_dauer.txt";
	private static final String ADV_TEMP_WDH = "Adverben/adverben_temporal_wiederholung.txt";
	private static final String ADV_TEMP_PKT = "Adverben/adverben_temporal_zeitpunkt.txt";
	/**
	 * Tab-separated: getSentimentRatingFor reads column 0 as the key and columns 3, 4 and 5 as the
	 * positive, negative and neutral values.
	 */
	private static final String POLARITY_LEXICON = "GermanSentiSpin-Prob-220311.tsv";

	/*<Spiritual titel>*/
	@WordList(name="Geistliche Titel",listReference="GEISTLICHE_TITEL_TXT") public static Set<String> geistTitel;
	/**
	 * Each annotated set stays null until its first lookup or a getListCategories call. At that
	 * point it is filled from the file named by the constant in its listReference.
	 */
	@WordList(name="Transzendente Wesen",listReference="TRANSZEDENTE_WESEN_TXT") private static Set<String> transzTitel;
	@WordList(name="Adelstitel",listReference="ADEL_TITEL_TXT") public static Set<String> adelsTitel;
	@WordList(name="Adelspr\u00e4dikat",listReference="ADELSPRAEDIKAT_TXT") private static Set<String> adelsPraed;
	@WordList(name="Familienrelation",listReference="FAMILY_RELATION_TXT") private static Set<String> famRel;
	@WordList(name="Freundschaftsrelation",listReference="FRIENDSHIP_RELATION_TXT") private static Set<String> friendshipRel;
	@WordList(name="Eherelation",listReference="MARRIAGE_RELATION_TXT") private static Set<String> marriageRel;
	@WordList(name="Adjektiv Person",listReference="ADJ_PERSON_TXT") private static Set<String> personADJ;

	/**
	 * Not annotated, so getListCategories never reports it; isPersonVerb fills it from two files.
	 */
	private static Set<String> persVerb;
	@WordList(name="Valide NE-Konstruktionen",listReference="VALLID_NE_CONSTRUCTIONS") private static Set<String> validNEConstructions;
	@WordList(name="Valide NE-Neighborhood",listReference="VALID_NE_NEIGHBORDHOODS") private static Set<String> validNENeighborhoods;
	@WordList(name="Gott Ausrufe",listReference="VALID_GOTT_AUSRUFE") private static Set<String> validGottAusrufe;
	@WordList(name="Anrede",listReference="ANREDEN_TXT") private static Set<String> anreden;

	/**
	 * Maps a word to its set of cluster labels. A word listed twice with different clusters keeps
	 * both.
	 */
	public static Map<String, Set<String>> word2VecClusterMapping;

	/**
	 * Maps a representation string to the relation labels listed for it in the ruleset file.
	 */
	private static Map<String,Set<String>> relationDetectionRules;
	
	@WordList(name="Militärischer Titel",listReference="MILITAR_TITEL_TXT") public static Set<String> militTitle;


	@WordList(name="Appellativ genereller Bezeichner",listReference="APP_GENERELLE_BEZEICHNER_TXT") private static Set<String> appGenBez;
	@WordList(name="Männlicher Vorname",listReference="MALE_NAMES_TXT") private static Set<String> maleNames;
	@WordList(name="Relationsindikator",listReference="RELATION_INDICATOR") private static Set<String> relationIndicator;
	@WordList(name="Lexikonwort",listReference="LEXICON_FILTERED") private static Set<String> lexicon;
	@WordList(name="Weiblicher Vorname",listReference="FEMALE_NAMES_TXT") private static Set<String>  femaleNames;
	@WordList(name="Appellativ generelle Person",listReference="APP_GENERAL_PERSON_TXT") private static Set<String> appGeneralPerson;
	@WordList(name="Beruf",listReference="BERUFE_TXT") public static Set<String> berufe;

	/**
	 * isNationality fills this from both the noun and the adjective file, which gives it more
	 * entries than the annotation-driven load would.
	 */
	@WordList(name="Nationalität",listReference="NATIONALITY") private static Set<String> nationalitySet;

	/**
	 * isLocationTitle fills this directly with readUntabbedList, without going through the
	 * reflective loader.
	 */
	@WordList(name="Location title",listReference="LOCATION_TITLE") private static Set<String> locationTitleSet;

	@WordList(name="Speaker Trigger Verbs",listReference="SPEAKER_TRIGGER_VERBS") private static Set<String> speakerTriggerVerbs;
	
	@WordList(name="Unique Entity Construction",listReference="UNIQUE_ENTITY_CONSTRUCTIONS") private static Set<String> uniqueEntityConstructions;

	/**
	 * Kept as a list, so file order and repeated lines survive, unlike the set-based lists.
	 */
	private static List<String> subDialogPropagationRules;
	
	/**
	 * Maps a pronoun to the rest of its line in the pronoun file.
	 */
	private static Map<String,String> pronouns;

	private static Set<String> validAttDepPaths;
	/**
	 * Maps a lemma to its category names; getGNCategories and inferSemanticCategory read from it.
	 */
	public static Map<String, Set<String>> gnCategoriesMap;
	/**
	 * Maps a word to its SMOR parts in file order.
	 */
	private static Map<String, List<String>> smorSplitMap;
	@WordList(name="Attribut Körperteil",listReference="ATTRIBUTE_BODY_PARTS") private static Set<String> bodyParts;
	@WordList(name="Attribut Alter",listReference="ATTRIBUTE_AGE_INDICATOR") private static Set<String> ageIndicator;
	@WordList(name="Attribut Bedürfnis",listReference="ATTRIBUTE_DESIRE_INDICATOR") private static Set<String> desireIndicator;
	@WordList(name="Attribut Charaktereigenschaft",listReference="ATTRIBUTE_CHARACTER_ATTRIBUTE_INDICATOR") private static Set<String> characterAttributes;
	@WordList(name="Attribut Farbe",listReference="COLOR_LIST") private static Set<String> colors;
	@WordList(name="Attribut Gebäudetyp",listReference="BUILDING_TYPE") private static Set<String> buildingTypes;

	@WordList(name="Attribut Gefühl",listReference="ATTRIBUTE_FEELING") private static Set<String> feelings;
	@WordList(name="Attribut Hobby",listReference="ATTRIBUTE_HOBBY") private static Set<String> hobbys;
	@WordList(name="Ortsname deutsch",listReference="GERMAN_LOCATION") private static Set<String> germanLocations;
	@WordList(name="Kleidung",listReference="ATTRIBUTE_CLOTHES") private static Set<String> clothes;
	@WordList(name="Adverb lokal Ort",listReference="ADV_LOC_ORT") private static Set<String> adverbsLocalLocation;
	@WordList(name="Adverb lokal Richtung",listReference="ADV_LOC_RICHT") private static Set<String> adverbsLocalDirection;
	@WordList(name="Adverb lokal Ursprung",listReference="ADV_LOC_RICHT_URSPR") private static Set<String> adverbsLocalOrigin;
	@WordList(name="Adverb lokal Ziel",listReference="ADV_LOC_RICHT_ZIEL") private static Set<String> adverbsLocalDestination;
	@WordList(name="GERMAN_LOCATION_SUFFIXES",listReference="GERMAN_LOCATION_SUFFIX") private static Set<String> germanLocationSuffixes;
	/**
	 * Maps a word form to its RF lexicon entries in file order. It is concurrent because a
	 * parallel stream fills it.
	 */
	private static ConcurrentHashMap<String, List<RFLexiconEntry>> lexikonEntryMap;
	/**
	 * Maps a trimmed lexicon word to its rating; filled on the first getSentimentRatingFor call.
	 */
	private static ConcurrentHashMap<String, SentimentRating> sentimentRatingMap;

	/**
	 * ClassLoader.getResource returns null for a missing resource, so a missing type system file
	 * ends here in a NullPointerException.
	 */
	public static TypeSystemDescription getDefaultTypesystemDescription(){
		URL resource = getResource(CoreferenceConstants.MI_KALLI_TYPESYSTEM_XML);
		return TypeSystemDescriptionFactory.createTypeSystemDescriptionFromPath(resource.toString());

	}

	/**
	 * Class-loader lookup: the name is taken from the classpath root, with no leading slash.
	 */
	private static URL getResource(String resource) {
		return CoreferenceResourceResolver.class.getClassLoader().getResource(resource);
	}

	/**
	 * Returns null when the resource is absent; the list readers get that null stream as it is.
	 */
	public static InputStream getResourceAsStream(String resource){
		return CoreferenceResourceResolver.class.getClassLoader().getResourceAsStream(resource);
	}

	/**
	 * Like most lookups below, a null field triggers loading by field name, and then an exact,
	 * case-sensitive contains decides the result.
	 */
	public static boolean isSpiritualtitel(String token) {
		if(geistTitel==null){
			checkInitialisation("geistTitel");
		}
		return geistTitel.contains(token);
	}

	/**
	 * Matches by suffix, not equality: if the list holds "burg", the token "Hamburg" returns true.
	 * Each call scans the whole set.
	 */
	public static boolean isGermanLocationSuffix(String token) {
		if(germanLocationSuffixes==null){
			checkInitialisation("germanLocationSuffixes");
			System.out.println(germanLocationSuffixes.size());
		}
		return germanLocationSuffixes.stream().anyMatch(token::endsWith);
	}

	public static boolean isBodypart(String token){
		if(bodyParts==null){
			checkInitialisation("bodyParts");
		}
		return bodyParts.contains(token);
	}

	public static boolean isAgeIndicator(String token){
		if(ageIndicator==null){
			checkInitialisation("ageIndicator");
		}
		return ageIndicator.contains(token);
	}
	public static boolean isAttributeDesire(String token){
		if(desireIndicator==null){
			checkInitialisation("desireIndicator");
		}
		return desireIndicator.contains(token);
	}
	public static boolean isCharacterAttribute(String token){
		if(characterAttributes==null){
			checkInitialisation("characterAttributes");
		}
		return characterAttributes.contains(token);
	}

	public static boolean isColor(String token){
		if(colors==null){
			checkInitialisation("colors");
		}
		return colors.contains(token);
	}

	public static boolean isBuildingType(String token){
		if(buildingTypes==null){
			checkInitialisation("buildingTypes");
		}
		return buildingTypes.contains(token);
	}

	public static boolean isFeeling(String token){
		if(feelings==null){
			checkInitialisation("feelings");
		}
		return feelings.contains(token);
	}

	public static boolean isHobby(String token){
		if(hobbys==null){
			checkInitialisation("hobbys");
		}
		return hobbys.contains(token);
	}

	public static boolean isGermanLocation(String token){
		if(germanLocations==null){
			checkInitialisation("germanLocations");
		}
		return germanLocations.contains(token);
	}

	/**
	 * Exact match against the family relation list; the other relation checks below work the same
	 * way on their own lists.
	 */
	public static boolean isFamilyRelationWord(String token){ 
		if(famRel==null){
			checkInitialisation("famRel");
		}
		return famRel.contains(token);
	}
	public static boolean isFriendShipRelationWord(String token){ 
		if(friendshipRel==null){
			checkInitialisation("friendshipRel");
		}
		return friendshipRel.contains(token);
	}
	public static boolean isMarriageRelationWord(String token){ 
		if(marriageRel==null){
			checkInitialisation("marriageRel");
		}
		return marriageRel.contains(token);
	}

	public static boolean isPersonAdjective(String token){
		if(personADJ==null){
			checkInitialisation("personADJ");
		}
		return personADJ.contains(token);
	}


	/**
	 * The argument is a whole construction string, matched exactly as written in the list file.
	 */
	public static boolean isValidNEConstruction(String neConstruction) {
		if(validNEConstructions==null){
			checkInitialisation("validNEConstructions");
		}
		return validNEConstructions.contains(neConstruction);
	}

	public static boolean isValidNENeighborhood(String neConstruction) {
		if(validNENeighborhoods==null){
			checkInitialisation("validNENeighborhoods");
		}
		return validNENeighborhoods.contains(neConstruction);
	}

	/**
	 * Joins every entry with "|" into one regular expression, compiled again on each call. Entries
	 * therefore act as regex syntax, and find() succeeds on a match anywhere in the text, not only
	 * on the whole text. Because only presence is reported, the HashSet order of the alternatives
	 * does not change the result.
	 */
	public static boolean containsGottAusruf(String text) {
		if(validGottAusrufe==null){
			checkInitialisation("validGottAusrufe");
		}
		String concat = validGottAusrufe.stream().collect(Collectors.joining("|"));
		return Pattern.compile(concat).matcher(text).find();
	}

	public static boolean isAdelstitel(String text) {
		if(adelsTitel==null){
			checkInitialisation("adelsTitel");
		}
		return adelsTitel.contains(text);
	}

	/**
	 * Known words get the cached list itself, not a copy; unknown words get a new empty list.
	 */
	public static List<String> splitWordbySMOR(String inputword){
		if(smorSplitMap==null){
			smorSplitMap = readSmorSplitMap();
		}
		if(smorSplitMap.containsKey(inputword)){
			return smorSplitMap.get(inputword);
		} else{
			return new ArrayList<>();
		}

	}

	/**
	 * Defaults to capitalised parts only, so a split is accepted only when the part after the
	 * first one is in the lexicon with its initial capital.
	 */
	public static List<CompoundSplit> splitWordByDictionary(String word){
		return splitWordByDictionary(word,true);
	}



	/**
	 * Returns the first cluster in HashSet iteration order. For a word with several clusters,
	 * which one is returned is therefore not tied to file order. Unknown words return null.
	 */
	public static String getW2VClusterFor(String word) {
		if(word2VecClusterMapping==null){
			word2VecClusterMapping = new HashMap<>();
			readTabbedList(word2VecClusterMapping, getResourceAsStream(W2V_CLUSTER_MAPPING));
		}
		Set<String> strings = word2VecClusterMapping.get(word);
		if(strings==null){
			return null;
		}else{
			return new ArrayList<>(strings).get(0);
		}
	}

	/**
	 * Tries every cut point where the first part has at least two characters and the rest at least
	 * four. For a 10-letter word, i runs from 2 to 6. The first part must be a lexicon word
	 * exactly as written. Words shorter than 6 characters yield no splits. Example: for
	 * "Hausmeister", i=4 gives "Haus" and "meister", which is capitalised to "Meister"; if both
	 * are lexicon words, [Haus, Meister] is added, and "Meister" is then split further.
	 */
	public static List<CompoundSplit> splitWordByDictionary(String word,boolean capitalWordsOnly){
		List<CompoundSplit> splits = new ArrayList<>();
		for(int i = 2; i<word.length()-3;i++){
			String first = word.substring(0,i);
			String second = word.substring(i,word.length());

			if(isValidWord(first)){
				// Lowercase second parts are tried only when capitalWordsOnly is false.
				if(!capitalWordsOnly) {
					if (isValidWord(second)) {
						splits.add(new CompoundSplit(Arrays.asList(first, second)));
					}
				}
				// The loop bound keeps second at least four characters long, so this substring and
				// the ones for third never meet an empty string.
				String secondCap = second.substring(0,1).toUpperCase()+second.substring(1);
				if(isValidWord(secondCap)){
					splits.add(new CompoundSplit(Arrays.asList(first, secondCap)));
				}

				// Recursion adds deeper splits of the remainder, each prefixed with first. The
				// result can therefore hold both [A, BC] and [A, B, C].
				splitSecondPart(secondCap, Collections.singletonList(first), capitalWordsOnly, splits);
				// Handles an "s" linking element: "Arbeitszimmer" at i=6 gives first "Arbeit" and
				// third "Zimmer". If both are lexicon words, [Arbeit, s, Zimmer] is added.
				if(word.charAt(i) == 's'){
					String third = second.substring(1);


					if (!capitalWordsOnly) {
						if (isValidWord(third)) {
							splits.add(new CompoundSplit(Arrays.asList(first, "s", third)));
						}
					}
					String thirdCap = third.substring(0, 1).toUpperCase() + third.substring(1);
					if (isValidWord(thirdCap)) {
						splits.add(new CompoundSplit(Arrays.asList(first, "s", thirdCap)));
					}
					splitSecondPart(thirdCap, Arrays.asList(first,"s"), capitalWordsOnly, splits);
				}
				// Handles an "es" linking element the same way, keeping "es" as its own part. This
				// check runs independently of the "s" check above.
				if(second.startsWith("es")){
					String third = second.substring(2);


					if (!capitalWordsOnly) {
						if (isValidWord(third)) {
							splits.add(new CompoundSplit(Arrays.asList(first, "es", third)));
						}
					}
					String thirdCap = third.substring(0, 1).toUpperCase() + third.substring(1);
					if (isValidWord(thirdCap)) {
						splits.add(new CompoundSplit(Arrays.asList(first, "es", thirdCap)));
					}
					splitSecondPart(thirdCap, Arrays.asList(first,"es"), capitalWordsOnly, splits);
				}
			}

		}
		return splits;
	}

	/**
	 * Recurses only on parts longer than four characters, so each level works on a shorter string
	 * and the recursion ends. Example: previousParts [Arbeit, s] and a nested split [Zimmer, Tür]
	 * give [Arbeit, s, Zimmer, Tür].
	 */
	private static void splitSecondPart(String secondPart,List<String> previousParts, boolean capitalWordsOnly, List<CompoundSplit> splits) {
		if(secondPart.length()>4) {
			List<CompoundSplit> compoundSplits = splitWordByDictionary(secondPart, capitalWordsOnly);
			for(CompoundSplit cs:compoundSplits){
				ArrayList<String> strings = new ArrayList<>(cs.getComponents());
				// Inserting at index 0 keeps the earlier parts in front of the nested components.
				strings.addAll(0,previousParts);
				splits.add(new CompoundSplit(strings));
			}
		}
	}

	/**
	 * Each line is word, then parts, separated by spaces. Runs of spaces leave empty tokens, which
	 * the filter drops. A later line for the same word replaces the earlier one. On an IOException
	 * the lines read so far stay in the map.
	 */
	private static Map<String,List<String>> readSmorSplitMap() {
		InputStream resourceAsStream = getResourceAsStream(SMOR_SPLIT_LEXIKON);
		Map<String,List<String>> map = new HashMap<>();
		try (resourceAsStream) {
			List<String> readLines = IOUtils.readLines(resourceAsStream, "UTF-8");
			for(String line:readLines){
				String[] split = line.trim().split(" ");
				map.put(split[0],Arrays.asList(Arrays.copyOfRange(split,1,split.length)).stream().filter(s->!s.trim().isEmpty()).collect(Collectors.toList()));

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	public static boolean isAppellativMostGeneral(String text) {
		if(appGenBez==null){
			checkInitialisation("appGenBez");
		}
		return appGenBez.contains(text);
	}

	public static boolean isRelationIndicator(String text) {
		if(relationIndicator==null){
			checkInitialisation("relationIndicator");
		}
		return relationIndicator.contains(text);
	}
	public static boolean isAdelspraedikat(String text) {
		if(adelsPraed==null){
			checkInitialisation("adelsPraed");
		}
		return adelsPraed.contains(text);
	}

	public static boolean isAppellativGenerelPersonTitle(String text) {
		if(appGeneralPerson==null){
			checkInitialisation("appGeneralPerson");
		}
		return appGeneralPerson.contains(text);
	}


	/**
	 * The set is the union of the person-verb file and the verb-to-noun file, read one after the
	 * other into the same set.
	 */
	public static boolean isPersonVerb(String text) {
		if(persVerb==null){
			persVerb = new HashSet<>();
			InputStream resourceAsStream = getResourceAsStream(VERB_PERSONEN_TXT);
			readUntabbedList(persVerb, resourceAsStream);
			InputStream verbToSubstantivStream = getResourceAsStream(VERB_TO_SUBST_PERSONEN_TXT);
			readUntabbedList(persVerb, verbToSubstantivStream);
		}
		return persVerb.contains(text);
	}

	/**
	 * Known keys return the cached set itself; unknown keys return a new empty set, so adding to
	 * it changes nothing cached.
	 */
	public static Set<String> getRelationLabelsFor(String representation) {
		if(relationDetectionRules==null){
			relationDetectionRules = new HashMap<>();
			readTabbedList(relationDetectionRules,getResourceAsStream(RELATION_DETECTION_RULESET));
		}
		if(relationDetectionRules.containsKey(representation)){
			return relationDetectionRules.get(representation);
		}else{
			return new HashSet<>();
		}
	}

	public static boolean isTranszedent(String text) {
		if(transzTitel==null){
			checkInitialisation("transzTitel");
		}
		return transzTitel.contains(text);
	}

	public static boolean isAnrede(String text) {
		if(anreden==null){
			checkInitialisation("anreden");
		}
		return anreden.contains(text);
	}

	public static boolean isInFemaleNameList(String text) {
		if(femaleNames==null){
			checkInitialisation("femaleNames");
		}
		return femaleNames.contains(text);
	}

	/**
	 * Loads directly rather than through checkInitialisation, but the match is still exact and
	 * case-sensitive.
	 */
	public static boolean isLocationTitle(String text) {
		if(locationTitleSet==null){
			locationTitleSet = new HashSet<>();
			InputStream resourceAsStream = getResourceAsStream(LOCATION_TITLE);
			readUntabbedList(locationTitleSet, resourceAsStream);
		}
		return locationTitleSet.contains(text);
	}



	public static boolean isInMaleNameList(String token) {
		if(maleNames==null){
			checkInitialisation("maleNames");
		}
		return maleNames.contains(token);
	}


	public static boolean isMilitTitle(String token) {
		if(militTitle==null){
			checkInitialisation("militTitle");
		}
		return militTitle.contains(token);
	}

	public static boolean isInBerufeList(String text) {
		if(berufe==null){
			checkInitialisation("berufe");
		}
		return berufe.contains(text);
	}
	/**
	 * Fills one set from both the noun file and the adjective file, so a hit can be either form.
	 */
	public static boolean isNationality(String text) {
		if(nationalitySet==null){
			nationalitySet = new HashSet<>();
			InputStream resourceAsStream = getResourceAsStream(NATIONALITY);
			readUntabbedList(nationalitySet, resourceAsStream);
			resourceAsStream = getResourceAsStream(NATIONALITY_ADJ);
			readUntabbedList(nationalitySet, resourceAsStream);
		}
		return nationalitySet.contains(text);
	}
	/**
	 * Synchronized on the class, so loading and lookup never overlap with another call to this
	 * method.
	 */
	public synchronized static boolean isValidAttDepPath(String path) {
		if(validAttDepPaths==null){
			validAttDepPaths = new HashSet<>();
			InputStream resourceAsStream = getResourceAsStream(VALID_ATTRIBUTE_DEP_PATHS);
			readUntabbedList(validAttDepPaths,resourceAsStream);
			resourceAsStream = getResourceAsStream(VALID_ATTRIBUTE_DEP_PATHS);
			readUntabbedList(validAttDepPaths,resourceAsStream);
		}
		return validAttDepPaths.contains(path);
	}
	public static boolean isClothes(String text) {
		if(clothes==null){
			clothes = new HashSet<>();
			InputStream resourceAsStream = getResourceAsStream(ATTRIBUTE_CLOTHES);
			readUntabbedList(clothes,resourceAsStream);
			resourceAsStream = getResourceAsStream(ATTRIBUTE_CLOTHES);
			readUntabbedList(clothes,resourceAsStream);
		}
		return clothes.contains(text);
	}

	/**
	 * Each line is split at its first space into pronoun and property text. Lines with no space,
	 * or starting with a space, are skipped. The file is decoded as UTF-8.
	 */
	public synchronized static String getPronounProperties(String pronoun) {
		// The method is synchronized, so only one caller builds the map. For an unknown pronoun
		// the method returns null.
		if(pronouns==null){
			pronouns = new HashMap<>();
			try {
				InputStream stream = getResourceAsStream(PRONOMEN_TXT);
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
				String line = reader.readLine();
				while(line!=null){
					int index = line.indexOf(" ");
					if(index>0) {
						// A later line for the same pronoun overwrites the earlier one.
						pronouns.put(line.substring(0, index), line.substring(index + 1));
					}
					line=reader.readLine();
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pronouns.get(pronoun);
	}

	/**
	 * A new stemmer is made per call, because setCurrent and stem keep their working text inside
	 * the stemmer object.
	 */
	public static String stem(String input){
		germanStemmer stemmer = new germanStemmer();
		stemmer.setCurrent(input);
		stemmer.stem();
		return  stemmer.getCurrent();
	}

	/**
	 * Membership in the filtered lexicon, case-sensitive: compound splitting and normalizeWord
	 * rely on this.
	 */
	public static boolean isValidWord(String input){
		if(lexicon==null){
			checkInitialisation("lexicon");
		}
		return lexicon.contains(input);
	}

	/**
	 * Returns the cached set itself for known lemmas and a new empty set otherwise.
	 */
	public static Set<String> getGNCategories(String lemma) {
		if(gnCategoriesMap==null){
			gnCategoriesMap = new HashMap<>();
			readTabbedList(gnCategoriesMap, getResourceAsStream(GERMANET_CATEGORIES));
		}
		if(gnCategoriesMap.containsKey(lemma)){
			return gnCategoriesMap.get(lemma);
		}else {
			return new HashSet<>();
		}
	}

	/**
	 * Each non-blank line must hold a key and a value separated by a tab. A line without a tab
	 * throws ArrayIndexOutOfBoundsException, which is not caught here. Values of a repeated key
	 * collect in one set, so duplicates collapse. The text is decoded as UTF-8, and "\r" is
	 * stripped so CRLF files parse the same.
	 */
	private static void readTabbedList(Map<String,Set<String>> map,InputStream stream){

		try (stream) {
			String  text = IOUtils.toString(stream, StandardCharsets.UTF_8);
			String[] split = text.split("\n");
			for(String line:split){
				if(!line.trim().isEmpty()){
					line = line.replaceAll("\r","");
					// Fields after the second tab are ignored: "a\tb\tc" adds only "b" under key
					// "a".
					String key = line.split("\t")[0];
					String value = line.split("\t")[1];
					if(map.containsKey(key)){
						map.get(key).add(value);
					}else{
						Set<String> list = new HashSet<>();
						list.add(value);
						map.put(key,list);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lines are trimmed and kept in file order, duplicates included. The "#" test runs on the
	 * untrimmed line, so "  #x" is kept as "#x".
	 */
	public static List<String> readUntabbedList(InputStream resourceAsStream) {
		List<String> list = new ArrayList<>();
		try {
			String  string = IOUtils.toString(resourceAsStream, StandardCharsets.UTF_8);
			String[] split = string.split("\n");
			for(String line:split) {
				if(!line.trim().isEmpty()&&!line.startsWith("#")) {
					list.add(line.trim());
				}
			}
			resourceAsStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * checkInitialisation calls this overload reflectively by name and by the parameter types
	 * (Set, InputStream). Renaming it or changing its signature makes every annotated list load as
	 * empty.
	 */
	public static void readUntabbedList(Set<String> set,InputStream resourceAsStream){
		set.addAll(readUntabbedList(resourceAsStream));
	}

	/**
	 * Known words return the cached list; unknown words return a new empty list.
	 */
	public static List<RFLexiconEntry> getRFLexikonEntry(String word) {
		if(lexikonEntryMap==null){
			try {
				readEvenMoreEfficientRFLexicon();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(lexikonEntryMap.containsKey(word)){
			return lexikonEntryMap.get(word);
		}else{
			return new ArrayList<>();
		}
	}

	/**
	 * The first line is a tag table. Each later line holds the word, then pairs of tag index and
	 * lemma. A lemma of "_" repeats the previous entry's lemma. Example: header "NN\tVVFIN" and
	 * line "Laufen\t0\tLaufen\t1\t_" give entries (Laufen, NN) and (Laufen, VVFIN).
	 */
	private static void readEvenMoreEfficientRFLexicon() throws IOException {
		List<String> linesRfLEx = Files.readAllLines(readStringToFile("rfLexiconEvenSmaller.txt").toPath());
		lexikonEntryMap = new ConcurrentHashMap<>(linesRfLEx.size());
		String firstLine = linesRfLEx.remove(0);
		String[] tagArr = firstLine.split("\t");
		// Lines are parsed in parallel, each into its own list, so only the shared map has to be
		// concurrent.
		linesRfLEx.parallelStream().forEach(line->{
			String[] split = line.split("\t");
			String entryName = split[0];
			List<RFLexiconEntry> lexEntries = new ArrayList<>(split.length/2);
			for(int i=2; i<split.length;i+=2){
				String pos = tagArr[Integer.parseInt(split[i-1])];
				String lemma = split[i];
				if(lemma.equals("_") && !lexEntries.isEmpty()){
					lemma = lexEntries.get(lexEntries.size()-1).getLemma();
				}
				// The index i/2-1 equals the current list size, so each entry is appended in pair
				// order.
				lexEntries.add(i/2-1,new RFLexiconEntry(lemma,pos));
			}
			lexikonEntryMap.put(entryName,lexEntries);
		});
	}


	private static void readRFLexicon() throws IOException {
		lexikonEntryMap= new ConcurrentHashMap<>();
		List<String> linesRfLEx = Files.readAllLines(readStringToFile("german-rft-tagger-lemma-lexicon.txt").toPath());
		for(String line:linesRfLEx){
			String[] split = line.split("\t");
			if(lexikonEntryMap.containsKey(split[0])){
				List<RFLexiconEntry> list = lexikonEntryMap.get(split[0]);
				list.add(new RFLexiconEntry(line));
			}else{
				List<RFLexiconEntry> entries = new ArrayList<>();
				entries.add(new RFLexiconEntry(line));
				lexikonEntryMap.put(split[0], entries);
			}
		}
	}

	/**
	 * Files.readAllLines needs a real path, so a resource packed in a jar is first copied to a
	 * temporary file. That file is deleted when the JVM exits. Outside a jar, the file path from
	 * the URL is used directly.
	 */
	private static File readStringToFile(String tempName){
		File file = null;

		URL res = CoreferenceResourceResolver.class.getClassLoader().getResource(tempName);
		if (res.toString().startsWith("jar:")) {
			//resources inside a jar are copied to a temporary file
			InputStream input = CoreferenceResourceResolver.class.getClassLoader().getResourceAsStream(tempName);
			try {
				file = File.createTempFile("tempfile"+tempName, ".tmp");
			} catch (IOException e) {
				e.printStackTrace();
			}
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			byte[] bytes = new byte[1024];
			int read;
			try {
				while((read = input.read(bytes)) != -1){
					out.write(bytes, 0, read);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(input, out);
			}
			file.deleteOnExit();
		} else {
			file = new File(res.getFile());
		}

		// A resolved path with no file behind it stops loading with a RuntimeException instead of
		// an empty lexicon.
		if (file != null && !file.exists()) {
			throw new RuntimeException("Error: File " + file + " not found!");
		}
		return file;
	}

	/**
	 * Checks short-circuit, so the military and noble title lists are loaded only when the earlier
	 * checks miss.
	 */
	public static boolean isInTitleList(String text) {
		return isSpiritualtitel(text)||isMilitTitle(text)||isAdelstitel(text);
	}

	/**
	 * True only when the lemma's categories include "Kommunikation"; words with no categories give
	 * false.
	 */
	public static boolean isCommunicationWord(String lemma) {
		Set<String> gnCategories = getGNCategories(lemma);
		if(gnCategories!=null&&!gnCategories.isEmpty()){
			if(gnCategories.contains("Kommunikation")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Checks characters only, not numeral order: "XIV." and "IIIIV" both match, while lowercase
	 * "xiv" does not.
	 */
	public boolean isRomanNumber(String token){
		return token.matches("[XVICLM]+\\.?");
	}

	/**
	 * The stream equality test gives the same answer as contains, but scans the whole set on each
	 * call.
	 */
	public static boolean isLocationAdverb(String token) {
		if(adverbsLocalLocation==null){
			checkInitialisation("adverbsLocalLocation");
		}
		return adverbsLocalLocation.stream().anyMatch(t->t.equals(token));
	}
	public static boolean isDestinationAdverb(String token) {
		if(adverbsLocalDestination==null){
			checkInitialisation("adverbsLocalDestination");
		}
		return adverbsLocalDestination.stream().anyMatch(t->t.equals(token));
	}
	public static boolean isOriginAdverb(String token) {
		if(adverbsLocalOrigin==null){
			checkInitialisation("adverbsLocalOrigin");
		}
		return adverbsLocalOrigin.stream().anyMatch(t->t.equals(token));
	}
	public static boolean isDirectionAdverb(String token) {
		if(adverbsLocalDirection==null){
			checkInitialisation("adverbsLocalDirection");
		}
		return adverbsLocalDirection.stream().anyMatch(t->t.equals(token));
	}

	/**
	 * True if the token is in any of the four local adverb lists. Lists are loaded only as far as
	 * the short-circuit reaches.
	 */
	public static boolean isLocalAdverb(String token) {
		return isLocationAdverb(token)||isDestinationAdverb(token)||isOriginAdverb(token)||isDirectionAdverb(token);
	}

	/**
	 * Falls through four stages and returns at the first stage that finds anything. The stages are
	 * the word's categories, the stem's categories, the union of categories over the word's RF
	 * lexicon lemmas, and finally list membership of the word forms. The first two stages return
	 * the cached set itself. The last stage can return an empty set.
	 */
	public static Set<String> inferSemanticCategory(String word) {
		Set<String> categories = new HashSet<>();
		Set<String> gnCategories = getGNCategories(word);
		if(!gnCategories.isEmpty()){
			return gnCategories;
		}
		String stem = stem(word);
		Set<String> gnCategoriesStem = getGNCategories(stem);
		if(!gnCategoriesStem.isEmpty()){
			return gnCategoriesStem;
		}
		List<String> lemmata = getRFLexikonEntry(word).stream().map(entry -> entry.getLemma()).collect(Collectors.toList());
		Set<String> gnCatLemmata = lemmata.stream().flatMap(lemma -> getGNCategories(lemma).stream()).collect(Collectors.toSet());
		if(!gnCatLemmata.isEmpty()){
			return gnCatLemmata;
		}
		Set<String> relevantWordForms = new HashSet<>();
		relevantWordForms.add(stem);
		relevantWordForms.add(word);
		relevantWordForms.addAll(lemmata);
		List<String> splitWordbySMOR = splitWordbySMOR(word);
		// Only the last SMOR part is added, and only when there are at least two parts: a split
		// [X, Y] adds Y.
		if(splitWordbySMOR.size()>1){
			relevantWordForms.add(splitWordbySMOR.get(splitWordbySMOR.size()-1));
		}
		if(relevantWordForms.stream().anyMatch(entry->isInBerufeList(entry))){
			categories.add("Beruf");
		}
		if(relevantWordForms.stream().anyMatch(entry->isInTitleList(entry))){
			categories.add("Title");
		}
		if(relevantWordForms.stream().anyMatch(entry->isInFemaleNameList(entry))){
			categories.add("FemaleName");
		}
		if(relevantWordForms.stream().anyMatch(entry->isInMaleNameList(entry))){
			categories.add("MaleName");
		}
		return categories;
	}

	/**
	 * Tries the rewrites in a fixed order and returns the first one that produces a lexicon word;
	 * replaceAll changes every occurrence. Example: if "Tür" is a lexicon word and "Thür" is not,
	 * "Thür" becomes "Tür". If no rewrite yields a lexicon word, the token is returned unchanged.
	 */
	public static String normalizeWord(String token) {
		if(isValidWord(token)){
			return token;
		}
		String normalized = token;
		if(normalizeAndCheck(normalized,"Th","T")){
			return normalized.replaceAll("Th","T");
		}else if(normalizeAndCheck(normalized,"th","t")){
			return normalized.replaceAll("th","t");
		}else if(normalizeAndCheck(normalized,"nete","nte")){
			return normalized.replaceAll("nete","nte");
		}else if(normalizeAndCheck(normalized,"ey","ei")){
			return normalized.replaceAll("ey","ei");
		}else if(normalizeAndCheck(normalized,"nsre","nsere")){
			return normalized.replaceAll("nsre","nsere");
		}else{
				return normalized;
		}
	}

	/**
	 * The arguments are regex patterns, and the pairs used above contain no special characters.
	 */
	private static boolean normalizeAndCheck(String orig,String whatToReplace, String replacement) {

		return isValidWord(orig.replaceAll(whatToReplace,replacement));
	}

	/**
	 * Loads every annotated list, so the first call reads each list file. It then returns the
	 * annotation names of all lists containing the string exactly. The result is a set, so the
	 * field order of getDeclaredFields does not matter.
	 */
	public static Set<String> getListCategories(String args) {
		// Loads nouns and adjectives; the loop below would load the nationality nouns alone.
		isNationality(args);
		Set<String> sets = new HashSet<>();
		final Class<CoreferenceResourceResolver> cl = bribeVel.CoreferenceResourceResolver.class;
		for (final Field field : cl.getDeclaredFields()) {
			if(field.isAnnotationPresent(WordList.class)){
				field.setAccessible(true);
				try {
						checkInitialisation(field);
					if(isInList(args, field)) {
						WordList wl = field.getAnnotation(WordList.class);

						sets.add(wl.name());
					}

				} catch (NoSuchFieldException | SecurityException | NoSuchMethodException
						| InvocationTargetException | IOException | IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return sets;
	}

	/**
	 * Only Set-typed fields are checked; get(null) works because the fields are static.
	 */
	private static boolean isInList(Object value,Field field) throws IllegalArgumentException, IllegalAccessException {
		 if(Set.class.isAssignableFrom(field.getType())){
		 Set<?> coll = (Set<?>) field.get(null);
			 return coll.contains(value);
		}
		 return false;

	}

	/**
	 * Follows listReference to the constant with that field name, reads the constant's value as a
	 * resource name and loads that file through readUntabbedList. Exceptions propagate to the
	 * caller after the finally block has stored the set.
	 */
	private static void checkInitialisation(Field field) throws NoSuchFieldException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
		// One lock for all fields: each Field object is a fresh copy.
		synchronized (field.getDeclaringClass()){
			if(field.isAnnotationPresent(WordList.class)){
				// Checked again inside the lock, so a caller that waited finds the set already
				// stored and does not load it twice.
				if(field.get(null)==null) {
					// The set is assigned only once it is read, so no caller sees it half filled. A
					// later null check treats the list as loaded even if reading failed.
					Set<String> set = new HashSet<>();

					try {
						WordList wl = field.getAnnotation(WordList.class);
						for (final Field f : field.getDeclaringClass().getDeclaredFields()) {
							if (f.getName().equals(wl.listReference())) {
								f.setAccessible(true);
								InputStream fis = getResourceAsStream((String) f.get(null));
								Method method = field.getDeclaringClass().getDeclaredMethod("readUntabbedList", Set.class, InputStream.class);
								method.setAccessible(true);
								method.invoke(null, set, fis);
							}
						}
					} finally {
						field.set(null, set);
					}

				}
			}
		}
	}

	/**
	 * The name must equal a declared field name exactly. An unknown name loads nothing, and the
	 * caller's next contains then meets a null field. SecurityException and
	 * IllegalArgumentException are not caught here.
	 */
	private static void checkInitialisation(String fieldName) {
		final Class<CoreferenceResourceResolver> cl = bribeVel.CoreferenceResourceResolver.class;
		for (final Field declaredField : cl.getDeclaredFields()) {
			if (declaredField.getName().equals(fieldName)) {
				try {
					checkInitialisation(declaredField);
				} catch (NoSuchFieldException | NoSuchMethodException | InvocationTargetException |
						IllegalAccessException | IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Plain concatenation with no other change: "Lehrer" becomes "Lehrerin".
	 */
	public static String femalizeToken(String text) {
		return text+"in";
	}

	/**
	 * Builds a new set from the job and person-verb files on each call, with nothing cached.
	 * Unlike readUntabbedList, lines are kept raw: untrimmed, with blank and "#" lines included.
	 */
	public static HashSet<String> loadPersonAppellatives(){
		HashSet<String> personAppellatives = new HashSet<>();
		String[] persLists = {BERUFE_TXT,VERB_PERSONEN_TXT};
		loadAppellatives(personAppellatives,persLists);
		return personAppellatives;
	}

	public static HashSet<String> loadFemaleAppellatives(){
		HashSet<String> femaleAppellatives = new HashSet<>();
		String[] femLists = {"Adelstitel_female.txt","Anreden_female.txt","FamilyRelation_female.txt","geistlicheTitel_female.txt","militarTitel_female.txt","Titel_female.txt"};
		loadAppellatives(femaleAppellatives, femLists);
		return femaleAppellatives;
	}

	/**
	 * Each file's lines are added as they are. An IOException on one file is printed, and the
	 * other files are still read.
	 */
	private static void loadAppellatives(HashSet<String> femaleAppellatives, String[] femLists) {
		for(String fName:femLists){

			try {
				InputStream input = CoreferenceResourceResolver.class.getClassLoader().getResourceAsStream(fName);
				femaleAppellatives.addAll(IOUtils.readLines(input, StandardCharsets.UTF_8));
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static HashSet<String> loadMaleAppellatives(){
		HashSet<String> maleAppellatives = new HashSet<>();
		String[] mascLists = {"Adelstitel_male.txt","Anreden_male.txt","FamilyRelation_male.txt","geistlicheTitel_male.txt","militarTitel_male.txt","Titel_male.txt"};
		loadAppellatives(maleAppellatives, mascLists);
		return maleAppellatives;
	}

	/**
	 * Reads the pronoun file on each call and splits lines on runs of whitespace. Only the second
	 * token is tested, and it must contain "3" and "sg". "masc" is checked before "fem", so a tag
	 * containing both maps to masc. A later line for the same pronoun overwrites the earlier one.
	 */
	public static HashMap<String, String> loadPronounsWithGender() throws IOException {
		HashMap<String, String> pronounGenders = new HashMap<>();
		InputStream resource = CoreferenceResourceResolver.class.getClassLoader().getResourceAsStream(PRONOMEN_TXT);
		List<String> lines = IOUtils.readLines(resource, StandardCharsets.UTF_8);
		resource.close();
		for(String line : lines){
			String[] split = line.split("\\s+");
			if(split.length>=2&&split[1].contains("3")&&split[1].contains("sg")) {
				if (split[1].contains("masc")) {
					pronounGenders.put(split[0], GENDER_MASC);
				} else if (split[1].contains("fem")) {
					pronounGenders.put(split[0], GENDER_FEM);

				}
			}

		}
		return pronounGenders;
	}

	/**
	 * Same filter as loadPronounsWithGender, keeping only the masculine pronouns as a set.
	 */
	public static HashSet<String> loadMalePronouns() throws IOException {
		HashSet<String> pronounGenders = new HashSet<>();
		InputStream resource = CoreferenceResourceResolver.class.getClassLoader().getResourceAsStream(PRONOMEN_TXT);
		List<String> lines = IOUtils.readLines(resource, StandardCharsets.UTF_8);
		resource.close();
		for(String line : lines){
			String[] split = line.split("\\s+");
			if(split.length>=2&&split[1].contains("3")&&split[1].contains("sg")&&split[1].contains("masc")) {
					pronounGenders.add(split[0]);
			}

		}
		return pronounGenders;
	}

	/**
	 * Same filter, keeping only the feminine pronouns.
	 */
	public static HashSet<String> loadFemalePronouns() throws IOException {
		HashSet<String> pronounGenders = new HashSet<>();
		InputStream resource = CoreferenceResourceResolver.class.getClassLoader().getResourceAsStream(PRONOMEN_TXT);
		List<String> lines = IOUtils.readLines(resource, StandardCharsets.UTF_8);
		resource.close();
		for(String line : lines){
			String[] split = line.split("\\s+");
			if(split.length>=2&&split[1].contains("3")&&split[1].contains("sg")&&split[1].contains("fem")) {
					pronounGenders.add(split[0]);
				}
		}
		return pronounGenders;
	}

	private static void loadSet(String setName,String resourceName){
		InputStream resourceAsStream = getResourceAsStream(ADV_LOC_RICHT);
		Set<String> temp = new HashSet<>();
		readUntabbedList(temp,resourceAsStream);
		adverbsLocalDirection = temp;
	}

	/**
	 * Filled directly on first use; the match is exact against lemmas.
	 */
	public static boolean isSpeakerTriggerVerb(String lemma) {
		if(speakerTriggerVerbs==null){
			speakerTriggerVerbs = new HashSet<>();
			InputStream resourceAsStream = getResourceAsStream(SPEAKER_TRIGGER_VERBS);
			readUntabbedList(speakerTriggerVerbs,resourceAsStream);
		}
		return speakerTriggerVerbs.contains(lemma);
	}

	/**
	 * Returns the cached list itself, in file order.
	 */
	public static List<String> getSubDialogPropagationRules() {
		if(subDialogPropagationRules==null){
			InputStream resourceAsStream = getResourceAsStream(SUBDIALOG_PROPAGATION_RULES);
			subDialogPropagationRules = readUntabbedList(resourceAsStream);
		}
		return subDialogPropagationRules;
	}

	/**
	 * Stays null until a getRFLexikonEntry or inferSemanticCategory call has loaded the lexicon.
	 */
	public static ConcurrentHashMap<String, List<RFLexiconEntry>> getRFLexikon() {
		return lexikonEntryMap;
	}

	/**
	 * Lines with fewer than six tab-separated fields are skipped. Any score containing "e" is
	 * replaced with 0.001, so "1.2e-05" becomes 0.001. Keys are trimmed, but the token looked up
	 * is not. For an unknown token the method returns null.
	 */
	public static SentimentRating getSentimentRatingFor(String token) {
		if(sentimentRatingMap==null){
			sentimentRatingMap = new ConcurrentHashMap<>();
			try {
				List<String> lines = IOUtils.readLines(CoreferenceResourceResolver.getResourceAsStream(POLARITY_LEXICON), StandardCharsets.UTF_8);
				for(String line:lines){
					String[] split = line.split("\t");
					if(split.length<6){
						continue;
					}else{
						String normalizedPos = "";
						if(split[3].contains("e")){
							normalizedPos = "0.001";
						}else{
							normalizedPos=split[3];
						}
						String normalizedNeg= "";
						if(split[4].contains("e")){
							normalizedNeg = "0.001";
						}else{
							normalizedNeg=split[4];
						}
						String normalizedNeut= "";
						if(split[5].contains("e")){
							normalizedNeut = "0.001";
						}else{
							normalizedNeut=split[5];
						}

						sentimentRatingMap.put(split[0].trim(),new SentimentRating(Double.parseDouble(normalizedPos),Double.parseDouble(normalizedNeg),Double.parseDouble(normalizedNeut)));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sentimentRatingMap.get(token);
	}

	/**
	 * Null gives false. One trailing "|" is removed before the lookup: "A|B|" is looked up as
	 * "A|B", and "A||" as "A|".
	 */
	public static boolean isTopLevelEntity(String constructionFeature) {
		if(constructionFeature==null){
			return false;
		}
		if(uniqueEntityConstructions==null){
			uniqueEntityConstructions = new HashSet<>();
			InputStream resourceAsStream = getResourceAsStream(UNIQUE_ENTITY_CONSTRUCTIONS);
			readUntabbedList(uniqueEntityConstructions,resourceAsStream);
		}
		if(constructionFeature.endsWith("|")){
			constructionFeature  =constructionFeature.substring(0,constructionFeature.length()-1);
		}
		return uniqueEntityConstructions.contains(constructionFeature);
	}
}

/*
 * Builds word lists for several person-related categories from a folder of XMI corpus files. main
 * deserializes each .xmi file in parallel and collects one lemma and stem per distinct token into
 * a shared concurrent map. For each category (GermaNet "Mensch" entries, professions, spiritual,
 * military and noble titles), createLists matches corpus tokens against the category's list by
 * lemma, stem or compound suffix. It also adds word2vec clusters whose ratio reaches
 * keepW2VClusterAbove, then writes five text files per category to outListFolder.
 */
package ixdeFen;

import bribeVel.CompoundSplit;
import bribeVel.CoreferenceResourceResolver;
import bribeVel.CoreferenceUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

import milazo.Util_impl;

public class MainGenerateWordLists {

	static File in = new File(
			"\\\\fileserver.example\\scratch\\kallimachos\\kalimachos Doks\\PreprocessedData\\kernkorpusXMI-NoBig");
	static File outListFolder = new File(
			"C:\\Users\\exampleuser\\git\\CoreferenceResolution\\ProjectResources\\src\\main\\resources\\listsJournal");

	static double keepW2VClusterAbove = 0.8;

	public static void main(String[] args) {
		// Both paths are replaced only when at least two arguments are given; a single argument
		// leaves the defaults in place.
		if (args.length > 1) {
			in = new File(args[0]);
			outListFolder = new File(args[1]);
		}

		Map<String, WordWithForms> map = new ConcurrentHashMap<>();

		Arrays.stream(in.listFiles((f) -> f.getName().endsWith(".xmi"))).parallel().forEach((f) -> {
			CAS cas = CoreferenceUtil.createCASAndDeserialize(f);
			Util_impl util = new Util_impl(cas);

			for (Iterator iterator = cas.getAnnotationIndex(util.getPOSType()).iterator(); iterator.hasNext();) {
				AnnotationFS tok = (AnnotationFS) iterator.next();

				// Keys are the covered text, so the map holds a single lemma and stem per distinct
				// token form, whatever other occurrences carry.
				if (!map.containsKey(tok.getCoveredText())) {
					String token = tok.getCoveredText();
					String stem = CoreferenceResourceResolver.stem(tok.getCoveredText());
					String lemma = tok.getFeatureValueAsString(util.getLemmaFeature());
					map.put(token, new WordWithForms(token, lemma, stem));
				}
			}

			// Prints the running count of distinct tokens after each file.
			System.out.println(map.size());
		});

		Set<String> listEntries = getGNMenschEntries();
		
		// lookups with a dummy word make the resolver load its resource lists
		CoreferenceResourceResolver.getW2VClusterFor("Bier");
		CoreferenceResourceResolver.isInBerufeList("Bier");
		CoreferenceResourceResolver.isAdelstitel("Bier");
		CoreferenceResourceResolver.isMilitTitle("Bier");
		CoreferenceResourceResolver.isSpiritualtitel("Bier");
		
		// Each call writes five files named by this suffix plus the list kind, for example
		// ProfessionLemma.txt.
		createLists(listEntries, map, "GermaNet");
		createLists(CoreferenceResourceResolver.berufe, map, "Profession");
		createLists(CoreferenceResourceResolver.geistTitel, map, "Spiritual");
		createLists(CoreferenceResourceResolver.militTitle, map, "Military");
		createLists(CoreferenceResourceResolver.adelsTitel, map, "Noble");

	}

	private static void createLists(Set<String> positiveValues, Map<String, WordWithForms> map, String fileSuffix) {

		Set<String> lemmaSet = new HashSet<>();
		Set<String> stemSet = new HashSet<>();
		Set<String> suffixSet = new HashSet<>();
		Set<String> tokens = new HashSet<>();
		// The Token list is simply the category's own entries, independent of the corpus.
		tokens.addAll(positiveValues);

		Set<String> w2vTokens = new HashSet<>();
		Map<String, Set<String>> w2vEntriesByCluster = new HashMap<>();
		for (Entry<String, Set<String>> en : CoreferenceResourceResolver.word2VecClusterMapping.entrySet()) {
			// The first element of each word's cluster set serves as its cluster id, and the loop
			// inverts word-to-cluster into cluster-to-words.
			String cluster = new ArrayList<>(en.getValue()).get(0);
			if (w2vEntriesByCluster.containsKey(cluster))
				w2vEntriesByCluster.get(cluster).add(en.getKey());
			else {
				Set<String> set = new HashSet<>();
				set.add(en.getKey());
				w2vEntriesByCluster.put(cluster, set );
			}
		}
		for (Entry<String, Set<String>> en : w2vEntriesByCluster.entrySet()) {
			double clusterRatio = getW2vClusterRatio(positiveValues, en.getValue());
			// Example: a cluster of four words, three of them in the list and one lacking the
			// "Mensch" category, gives 3 / 1 = 3.0 and is kept, so the ratio can exceed 1.
			if (clusterRatio >= keepW2VClusterAbove) {
				System.out.println("W2V: " + en.getValue());
				w2vTokens.addAll(en.getValue());
			}
		}

		for (Entry<String, WordWithForms> en : map.entrySet()) {
			if (positiveValues.contains(en.getValue().stem))
				stemSet.add(en.getKey());

			// Only capitalized tokens are tried for a compound suffix; an empty key would make
			// charAt throw.
			if (Character.isUpperCase(en.getKey().charAt(0))) {
				String suffix = testForSuffix(positiveValues, en.getKey());
				if (suffix != null) {
					Set<String> gnCategories = CoreferenceResourceResolver.getGNCategories(suffix);
					// A suffix is accepted when GermaNet gives it no categories at all or includes
					// "Mensch".
					if (gnCategories.size() == 0 || gnCategories.contains("Mensch"))
						suffixSet.add(en.getKey());
				}
			}

			if (positiveValues.contains(en.getValue().lemma))
				lemmaSet.add(en.getKey());
		}

		writeToFile("Lemma", fileSuffix, lemmaSet);
		writeToFile("Stem", fileSuffix, stemSet);
		writeToFile("Token", fileSuffix, tokens);
		writeToFile("Suffix", fileSuffix, suffixSet);
		writeToFile("W2V", fileSuffix, w2vTokens);

	}

	/**
	 * Divides the number of cluster words found in the list by the number lacking the "Mensch"
	 * category. With no such words the result is Infinity, which passes the threshold, or NaN when
	 * there are also no positives, which fails it.
	 */
	private static double getW2vClusterRatio(Set<String> positiveValues, Set<String> entries) {
		double all = entries.size();
		Set<String> intersection = new HashSet<>(positiveValues);
		intersection.retainAll(entries);
		double positives = intersection.size();
		double negatives = 0;

		for (String en : entries) {
			Set<String> gnCategories = CoreferenceResourceResolver.getGNCategories(en);
			if (!gnCategories.contains("Mensch"))
				negatives++;
		}

		return positives / negatives;
	}

	private static void writeToFile(String fileName, String listSuffix, Set<String> entries) {

		// An IOException is only printed, so the remaining lists are still written.
		try {
			// For example, "GermaNet" and "Lemma" write GermaNetLemma.txt in UTF-8, as the lists are
			// read, replacing any existing file.
			FileWriter fw = new FileWriter(
					Paths.get(outListFolder.getAbsolutePath(), listSuffix + fileName + ".txt").toFile(), StandardCharsets.UTF_8);
			for (String s : entries) {
				fw.append(s).append("\n");
			}
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static String testForSuffix(Set<String> listEntries, String token) {

		// Splits are tried in the order returned, and the first whose last component is a list
		// entry decides the suffix.
		List<CompoundSplit> compoundSplits = CoreferenceResourceResolver.splitWordByDictionary(token, true);

		for (CompoundSplit split : compoundSplits) {
			String lastComponent = split.getComponents().get(split.getComponents().size() - 1);
			if (listEntries.contains(lastComponent))
				return lastComponent;
		}

		return null;
	}

	private static Set<String> getGNMenschEntries() {
		Set<String> validCats = new HashSet<>();

		// Runs a lookup to make the resolver load its category map before it is read.
		if (CoreferenceResourceResolver.gnCategoriesMap == null)
			CoreferenceResourceResolver.getGNCategories("Bier");

		Map<String, Set<String>> map = CoreferenceResourceResolver.gnCategoriesMap;
		for (String key : map.keySet())
			if (map.get(key).contains("Mensch"))
				validCats.add(key);

		return validCats;
	}

}

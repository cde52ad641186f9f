/*
 * Helper methods over a UIMA CAS of German text, tagged with STTS part-of-speech tags and TIGER
 * dependency labels such as OA, DA and SVP. The static methods build a CAS from four type system
 * XML files on the classpath and read or write it as XMI. The instance methods use the inherited
 * cas field and type accessors to answer questions about tokens, dependency relations,
 * constituency parse nodes and TEI footnote markings. Dependency checks read an annotation's own
 * label when it is a dependency, or else the labels of the dependency annotations it covers.
 * Constituency checks follow the parent feature of parse nodes within the covering sentence.
 */
package milazo;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.XmiCasDeserializer;
import org.apache.uima.cas.impl.XmiCasSerializer;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.factory.TypeSystemDescriptionFactory;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.metadata.TypePriorities;
import org.apache.uima.resource.metadata.TypePriorityList;
import org.apache.uima.resource.metadata.TypeSystemDescription;
import org.apache.uima.resource.metadata.impl.TypePriorities_impl;
import org.apache.uima.util.CasCreationUtils;
import org.xml.sax.SAXException;

public class Util_impl extends TypesystemUtil {

	public Util_impl(CAS cas) {
		super(cas);
	}

	/**
	 * Binds the helper to the CAS that owns the token; getRebuildLemma uses this to get a helper
	 * for any token.
	 */
	public Util_impl(AnnotationFS token) {
		super(token.getCAS());
	}

	/**
	 * Passing null for type priorities and index descriptions gives a CAS with only the built-in
	 * indexes. On a ResourceInitializationException the stack trace is printed and null is
	 * returned, so callers must check for null.
	 */
	public static CAS createCas() {
		
		Collection<TypeSystemDescription> tsds = createDefaultTypesystems();

		
		try {
			TypeSystemDescription mergeTypeSystems = CasCreationUtils.mergeTypeSystems(tsds);
			return CasCreationUtils.createCas(mergeTypeSystems,
					null, null);
		} catch (ResourceInitializationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * getResource returns null when a descriptor is missing from the classpath, and the following
	 * toString call then throws a NullPointerException.
	 */
	private static Collection<TypeSystemDescription> createDefaultTypesystems() {
		TypePriorities typePriorities = new TypePriorities_impl();
		
		TypePriorityList priorityList = typePriorities.addPriorityList();
	    priorityList.addType("de.daltalia.kalimachos.coref.type.DummyAccessType");

		URL resourceCoref = Util_impl.class.getClassLoader().getResource("MiKalliTypesystem.xml");
		URL resourceInternal = Util_impl.class.getClassLoader().getResource("InternalTypeSystem.xml");
		URL  resourceBasic = Util_impl.class.getClassLoader().getResource( "BasicTypeSystem.xml");
		URL  resourceRutaHelper = Util_impl.class.getClassLoader().getResource("RutaHelperTypeSystem.xml");

		TypeSystemDescription tsdCoref = TypeSystemDescriptionFactory
				.createTypeSystemDescriptionFromPath(resourceCoref.toString());
		TypeSystemDescription tsdInternal = TypeSystemDescriptionFactory
				.createTypeSystemDescriptionFromPath(resourceInternal.toString());
		TypeSystemDescription tsdBasic = TypeSystemDescriptionFactory
				.createTypeSystemDescriptionFromPath(resourceBasic.toString());
		TypeSystemDescription tsdRutaHelper = TypeSystemDescriptionFactory.createTypeSystemDescriptionFromPath(resourceRutaHelper.toString());
		// The descriptors are added in the order basic, internal, coref, Ruta helper. The list is
		// a modifiable ArrayList, which mergeToDefaultTypesystems needs because it appends to it.
		Collection<TypeSystemDescription> tsds = new ArrayList<TypeSystemDescription>();
		tsds.add(tsdBasic);
		tsds.add(tsdInternal);
		tsds.add(tsdCoref);
		tsds.add(tsdRutaHelper);
		return tsds;
	}

	/**
	 * Returns the label of the first covered dependency annotation, in the order getCovered gives.
	 * It returns null when the annotation neither is nor covers a dependency.
	 */
	public String getDepRel(AnnotationFS actual) {
		if (actual.getType().equals(getDependencyType())) {
			return actual.getFeatureValueAsString(depRelFeature());
		}
		List<AnnotationFS> covered = getCovered(actual, getDependencyType());
		if(covered.size()==0) {
			return null;
		}
		return covered.get(0).getFeatureValueAsString(depRelFeature());
	}

	/**
	 * Non-verbs give an empty list. Each dependency child is reported by the chunk that covers it,
	 * paired with the child's label. Children outside every chunk are left out, so the list can be
	 * shorter than the child list.
	 */
	public List<Pair<String, AnnotationFS>> getArguments(AnnotationFS dep) {
		List<Pair<String, AnnotationFS>> args = new ArrayList<Pair<String, AnnotationFS>>();
		if (!isVerb(dep)) {
			return args;
		}
		List<AnnotationFS> parseChildren = getDepParseChildren(dep);

		for (AnnotationFS child : parseChildren) {
			AnnotationFS coveringChunk = getCoveringChunk(child);

			if (coveringChunk != null) {
				String depRel = child.getFeatureValueAsString(depRelFeature());
				args.add(new Pair<>(depRel, coveringChunk));
			}
		}
		return args;
	}

	/**
	 * Steps from the last POS annotation inside anno, so the result is the token just after anno's
	 * span, not after its first token.
	 */
	public AnnotationFS getNextToken(AnnotationFS anno) {
		List<AnnotationFS> covered = getCovered(anno, getPOSType());
		if (covered.isEmpty()) {
			return null;
		}
		return getNextAnnotation(covered.get(covered.size() - 1));
	}

	/**
	 * Mirror of getNextToken: starts from the first covered POS annotation and returns the one
	 * before it.
	 */
	public AnnotationFS getPreviousToken(AnnotationFS anno) {
		List<AnnotationFS> covered = getCovered(anno, getPOSType());
		if (covered.isEmpty()) {
			return null;
		}
		return getPreviousAnnotation(covered.get(0));
	}

	/**
	 * Same walk as getArguments but without the verb check, so any head can have attachments.
	 */
	public List<Pair<String, AnnotationFS>> getAttachments(AnnotationFS dep) {
		List<Pair<String, AnnotationFS>> args = new ArrayList<Pair<String, AnnotationFS>>();

		List<AnnotationFS> parseChildren = getDepParseChildren(dep);

		for (AnnotationFS child : parseChildren) {
			AnnotationFS coveringChunk = getCoveringChunk(child);

			if (coveringChunk != null) {
				String depRel = child.getFeatureValueAsString(depRelFeature());
				args.add(new Pair<>(depRel, coveringChunk));
			}
		}
		return args;
	}
	
	/**
	 * Each phrase runs from the smallest begin to the largest end among the child's successors,
	 * including any text between them. For example, successors at [10,15) and [20,27) give
	 * text[10,27). The successor list must be non-empty: with none, min stays at the text length
	 * and max at 0, and substring throws.
	 */
	public List<Pair<String, String>> getArgumentsOfParser(AnnotationFS dep) {
		List<Pair<String, String>> args = new ArrayList<Pair<String, String>>();
		if (!isVerb(dep)) {
			return args;
		}
		List<AnnotationFS> parseChildren = getDepParseChildren(dep);

		for (AnnotationFS child : parseChildren) {
			String depRel = child.getFeatureValueAsString(depRelFeature());
			List<AnnotationFS> successors=getSuccessors(child);
			int min = cas.getDocumentText().length();
			int max=0;
			for(AnnotationFS a:successors) {
				if(a.getBegin() < min) {
					min = a.getBegin();
				}
				if(a.getEnd() > max) {
					max=a.getEnd();
				}
			}
			String phrase=cas.getDocumentText().substring(min, max);
			
			args.add(new Pair<String, String>(depRel, phrase));
		}
		return args;
	}
	
	/**
	 * Children labelled OC, CJ, --, CD or CP are skipped entirely. The regex must match the whole
	 * label.
	 */
	public List<Pair<String, String>> getArgumentsOfParserSophisticated(AnnotationFS dep) {
		List<Pair<String, String>> args = new ArrayList<Pair<String, String>>();
		if (!isVerb(dep)) {
			return args;
		}
		List<AnnotationFS> parseChildren = getDepParseChildren(dep);

		for (AnnotationFS child : parseChildren) {
			String depRel = child.getFeatureValueAsString(depRelFeature());
			if(depRel.matches("OC|CJ|--|CD|CP")) {
				//TODO: take cd-properly into account
				
				continue;
			}
			// Only one level below the child is used, unlike getSuccessors above. Adding the child
			// itself guarantees at least one span, so min and max are always set. This needs
			// getDepParseChildren to return a modifiable list.
			List<AnnotationFS> successors=getDepParseChildren(child);
			successors.add(child);
			int min = cas.getDocumentText().length();
			int max=0;
			for(AnnotationFS a:successors) {
				if(a.getBegin() < min) {
					min = a.getBegin();
				}
				if(a.getEnd() > max) {
					max=a.getEnd();
				}
			}
			String phrase=cas.getDocumentText().substring(min, max);
			
			// Only one trailing comma and one leading guillemet are removed. For example, "»der
			// Mann," becomes "der Mann".
			if(phrase.endsWith(",")) {
				phrase=phrase.substring(0,phrase.length()-1);
			}
			if(phrase.startsWith("»")) {
				phrase=phrase.substring(1);
			}
			args.add(new Pair<String, String>(depRel, phrase));
		}
		return args;
	}

	/**
	 * Among the parse nodes of the sentence that cover anno's span, picks the innermost one. A
	 * node with the same span and the same label as anno is skipped as anno itself. For example,
	 * for NP [5,12) with candidates S [0,30), VP [3,20) and NP [5,12), the result is VP. The
	 * smallest node is replaced only by a node nested inside it, so the result depends on the
	 * covering nodes nesting. It returns null when nothing qualifies.
	 */
	public AnnotationFS getConstituencyParent(AnnotationFS anno,boolean allowLeafs) {

		List<AnnotationFS> covered = getCovered(getCoveringSentence(anno), getSFParseType());
		String annoType = anno.getFeatureValueAsString(getSFParseFeature());
		AnnotationFS smallest = null;
		for (AnnotationFS constituent : covered) {
			if (constituent.getBegin() <= anno.getBegin() && constituent.getEnd() >= anno.getEnd()) {

				String constType = constituent.getFeatureValueAsString(getSFParseFeature());
				if (constituent.getBegin() == anno.getBegin() && constituent.getEnd() == anno.getEnd()) {
					if (constType.equals(annoType)) {
						continue;
					}
				}
				//leafs (pos tags) should not be considered as parents
				if(!allowLeafs && isConstituencyLeaf(constituent)) {
					continue;
				}

				if (smallest == null) {
					smallest = constituent;

				} else if (constituent.getBegin() >= smallest.getBegin() && constituent.getEnd() <= smallest.getEnd()) {
					smallest = constituent;
				}

			}
		}

		return smallest;
	}
	
	/**
	 * True only for the listed pronoun tags, matched against the whole label. Other POS labels do
	 * not count as leaves here.
	 */
	private boolean isConstituencyLeaf(AnnotationFS constituent) {
		String type = constituent.getFeatureValueAsString(getSFParseFeature());
		//TODO: add additional types in this list are possible
		if(type.matches("PIS|PIAT|PIDAT|PPER|PPOSS|PPOSAT|PRELS|PRELAT|PRF|PWS|PWAT|PWAV|PDS|PDAT")) {
			return true;
		}
		return false;
	}

	/**
	 * The label must equal S, CS, NUR or DL exactly.
	 */
	public boolean isSNode(AnnotationFS x) {
		String phraseType = x.getFeatureValueAsString(getSFParseFeature());
		if (phraseType.matches("S|CS|NUR|DL")) {
			return true;
		}
		return false;
	}

	/**
	 * Any label starting with N is accepted, so noun POS tags count as well as NP. The pronoun
	 * tags also count.
	 */
	public boolean isNPNode(AnnotationFS x) {
		String phraseType = x.getFeatureValueAsString(getSFParseFeature());
		if(phraseType.startsWith("N")) {
			return true;
		}else if(phraseType.matches("PIS|PIAT|PIDAT|PPER|PPOSS|PPOSAT|PRELS|PRELAT|PRF|PWS|PWAT|PWAV|PDS|PDAT")) {
			return true;
		}
		return false;
	}

	/**
	 * True when the parent node's label is ROOT. The label of x itself is not checked.
	 */
	public boolean isConstituencyTopSNode(AnnotationFS x) {
		if (x == null) {
			return false;
		}
		AnnotationFS parent = getConstituencyParentByFS(x);

		if (parent != null) {
			String parseType = parent.getFeatureValueAsString(getSFParseFeature());

			if (parseType.equals("ROOT")) {
				return true;
			}

		}
		return false;
	}

	/**
	 * No child list is stored, so every parse node in x's sentence is tested for having x as its
	 * parent feature. The cost grows with the size of the sentence.
	 */
	public List<AnnotationFS> getConstituencyChildren(AnnotationFS x) {
		List<AnnotationFS> children = new ArrayList<>();
		if (x == null) {
			return children;
		}
		for (AnnotationFS a : getCovered(getCoveringSentence(x), getSFParseType())) {
			AnnotationFS parent = getConstituencyParentByFS(a);
			if (parent != null && parent.equals(x)) {
				children.add(a);
			}
		}

		return children;
	}

	public Feature getSFParseChildrenSpanFeature() {
		return getSFParseType().getFeatureByBaseName(TypesystemConstants.STANFORD_PARSE_CHILDRENSPANS);
	}

	public Feature getSFParseParent() {
		return getSFParseType().getFeatureByBaseName(TypesystemConstants.STANFORD_PARSE_PARENT);
	}

	/**
	 * The cast assumes the parent feature holds an annotation. An unset parent comes back as null,
	 * which the callers above check for.
	 */
	public AnnotationFS getConstituencyParentByFS(AnnotationFS covNP) {
		return (AnnotationFS) covNP.getFeatureValue(getSFParseParent());
	}

	/**
	 * With several covered dependencies, any one labelled OA or OA2 makes it true. For example,
	 * covered labels [SB, OA] give true. The single-element branch gives the same result as the
	 * loop.
	 */
	public boolean isAccusative(AnnotationFS anno) {

		if (anno.getType().equals(getDependencyType())) {
			return anno.getFeatureValueAsString(depRelFeature()).matches("OA|OA2");
		}

		List<AnnotationFS> covered = getCovered(anno, getDependencyType());
		if (covered.size() == 1) {
			return covered.get(0).getFeatureValueAsString(depRelFeature()).matches("OA|OA2");
		}
		if (covered.size() > 1) {
			for (AnnotationFS a : covered) {
				if (a.getFeatureValueAsString(depRelFeature()).matches("OA|OA2")) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Same three cases as isAccusative, testing for the label OG.
	 */
	public boolean isGenitiv(AnnotationFS anno) {

		if (anno.getType().equals(getDependencyType())) {
			return anno.getFeatureValueAsString(depRelFeature()).matches("OG");
		}

		List<AnnotationFS> covered = getCovered(anno, getDependencyType());
		if (covered.size() == 1) {
			return covered.get(0).getFeatureValueAsString(depRelFeature()).matches("OG");
		}
		if (covered.size() > 1) {
			for (AnnotationFS a : covered) {
				if (a.getFeatureValueAsString(depRelFeature()).matches("OG")) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Same three cases as isAccusative, testing for the label DA.
	 */
	public boolean isDativ(AnnotationFS anno) {

		if (anno.getType().equals(getDependencyType())) {
			return anno.getFeatureValueAsString(depRelFeature()).matches("DA");
		}

		List<AnnotationFS> covered = getCovered(anno, getDependencyType());
		if (covered.size() == 1) {
			return covered.get(0).getFeatureValueAsString(depRelFeature()).matches("DA");
		}
		if (covered.size() > 1) {
			for (AnnotationFS a : covered) {
				if (a.getFeatureValueAsString(depRelFeature()).matches("DA")) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Tests by prefix, so any tag starting with PRF matches. A token without a POS tag gives
	 * false. The next three methods follow the same pattern.
	 */
	public boolean isReflexivePronoun(AnnotationFS anno) {
		String posTag = getPosTag(anno);
		if(posTag!=null && posTag.startsWith("PRF")) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean isPossessivePronoun(AnnotationFS anno) {
		String posTag = getPosTag(anno);
		if(posTag!=null && posTag.startsWith("PPOS")) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean isRelativePronoun(AnnotationFS anno) {
		String posTag = getPosTag(anno);
		if(posTag!=null && posTag.startsWith("PREL")) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean isPersonalPronoun(AnnotationFS anno) {
		String posTag = getPosTag(anno);
		if(posTag!=null && posTag.startsWith("PPER")) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * A cached "footnotes" value in the annotation's own Enumeration feature answers at once.
	 * Otherwise every TeiType annotation is scanned for one with exactly the same span whose
	 * Attributes contain "footnotes". The annotation's type must have an Enumeration feature.
	 */
	public boolean isFootNote(AnnotationFS coveringAnnotation) {
		Type teiType = cas.getTypeSystem().getType("de.daltalia.kalimachos.coref.type.TeiType");
		Feature attributes = teiType.getFeatureByBaseName("Attributes");
		Feature enumFeat = coveringAnnotation.getType().getFeatureByBaseName("Enumeration");
		String enumString = coveringAnnotation.getFeatureValueAsString(enumFeat);

		if(enumString!=null && enumString.contains("footnotes")) {
			return true;
		}
		
		Iterator iterator = cas.getAnnotationIndex(teiType).iterator();
		while (iterator.hasNext()) {
			AnnotationFS teiAnno = (AnnotationFS) iterator.next();
			// TEI annotation with the same span; remember the footnote marking on the annotation
			if(teiAnno.getBegin() == coveringAnnotation.getBegin() 
					&& teiAnno.getEnd() == coveringAnnotation.getEnd()) {
				 String teiString = teiAnno.getFeatureValueAsString(attributes);
				 if(teiString.contains("footnotes")) {
					 // Writes the mark into the CAS, so later calls return at the first check
					 // without scanning.
					 coveringAnnotation.setFeatureValueFromString(enumFeat, "footnotes");
					 return true;
				 }
			}
		}
		return false;
	}

	/**
	 * The CAS must already contain the types used in the file, for example one from createCas.
	 * Errors are printed and swallowed, so callers get no signal that reading failed.
	 */
	public static void deserialize(CAS cas, File f) {
		try (FileInputStream in = new FileInputStream(f)) {
			XmiCasDeserializer.deserialize(in, cas);
		} catch (SAXException | IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Write errors are only printed, and the output file may be left incomplete.
	 */
	public static void serialize(CAS cas, File out) {
		try (FileOutputStream stream = new FileOutputStream(out)) {
			XmiCasSerializer.serialize(cas, stream);
		} catch (IOException | SAXException e) {
			e.printStackTrace();
		}
	}
	/**
	 * deletes doubles of specific annotations. here only the span is considered whether there 
	 * is a double or not; the first annotation of each span is kept.
	 * @param type
	 */
	
	public void deleteDoubles(Type type) {

		// Duplicates are only collected during the walk, because removing from an index while
		// iterating over it would break the iterator. A Point serves as a (begin, end) key. For
		// example, three annotations at [3,8) keep the first in index order and remove the other
		// two.
		List<AnnotationFS> toDel = new ArrayList<AnnotationFS>();
		HashSet<Point> set = new HashSet<Point>();
		Iterator iterator = cas.getAnnotationIndex(type).iterator();
		while (iterator.hasNext()) {
			AnnotationFS a = (AnnotationFS) iterator.next();
			Point p = new Point(a.getBegin(), a.getEnd());
			if (set.contains(p)) {
				toDel.add(a);
			} else {
				set.add(p);
			}
		}

		for (AnnotationFS del : toDel) {			
			cas.removeFsFromIndexes(del);
		}
	}

	/**
	 * The caller's descriptor is added after the defaults. If merging fails, it is returned on its
	 * own, without the defaults.
	 */
	public static TypeSystemDescription mergeToDefaultTypesystems(TypeSystemDescription tsd) {
		Collection<TypeSystemDescription> defTs = createDefaultTypesystems();
		defTs.add(tsd);
		try {
			return CasCreationUtils.mergeTypeSystems(defTs);

		} catch (ResourceInitializationException e) {
			e.printStackTrace();
		}
		return tsd;
	}

	/**
	 * Only the exact tags APPR and APPRART count. A missing tag gives false.
	 */
	public boolean isPreposition(AnnotationFS previousToken) {
		String posTag = getPosTag(previousToken);
		if (posTag==null) {
			return false;
		}else if (posTag.matches("APPR|APPRART")) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Rebuilds a lemma by prefixing a separated verb particle: a child of the token in the same
	 * sentence labelled SVP whose text does not start with an uppercase letter. For example, lemma
	 * "fangen" with particle "an" gives "anfangen". With no such particle, or with more than one,
	 * the plain lemma is returned.
	 */
	public String getRebuildLemma(AnnotationFS tok) {
		Util_impl util = new Util_impl(tok);
		AnnotationFS covSent = util.getCoveringSentence(tok);
		List<AnnotationFS> attachedParticles = util.getParseChildren(tok, covSent).stream().filter(child-> util.getDepRel(child).equals("SVP"))
		.filter(child -> !Character.isUpperCase(child.getCoveredText().charAt(0))).collect(Collectors.toList());
			if(attachedParticles.isEmpty()) {
				return util.getLemma(tok);
			}else if(attachedParticles.size()==1) {
				return attachedParticles.get(0).getCoveredText() + util.getLemma(tok);
			}
			else {
				return util.getLemma(tok);
			}
	}
	
	/**
	 * Tests by prefix, so any tag starting with ART counts. A token without a POS tag gives false.
	 */
	public boolean isArticle(AnnotationFS anno) {
		String posTag = getPosTag(anno);
		if (posTag==null) {
			return false;
		}
		else if (posTag.startsWith("ART")) {
			return true;
		}else {
			return false;
		}
	}
}

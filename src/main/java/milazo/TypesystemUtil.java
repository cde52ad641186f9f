/*
 * Wraps one CAS, looks up the POS, dependency, named-entity, parse, sentence and chunk types by
 * the names in TypesystemConstants, and moves between annotations through uimaFIT's CasUtil. Most
 * token queries go through own. It accepts an annotation of the wanted type, or a wider one, in
 * which case it takes the first annotation of that type inside it. The dependency methods follow
 * the parse-father feature: getHeadAnno goes one step up, childrenAmong finds the candidates whose
 * head is a given node, and getSuccessors recurses down through those children.
 */
package milazo;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.util.CasUtil;

/**
 * Access to the types and features named in TypesystemConstants, and navigation between the
 * annotations of one CAS.
 */
public class TypesystemUtil {

	protected final CAS cas;

	public TypesystemUtil(CAS cas) {
		this.cas = cas;
	}

	/**
	 * Types are read from this CAS's type system on each call, and nothing is cached; null when no
	 * type has that name.
	 */
	private Type getType(String name) {
		return cas.getTypeSystem().getType(name);
	}

	public Type getPOSType() {
		return getType(TypesystemConstants.POS_TYPE);
	}

	public Feature getLemmaFeature() {
		return getPOSType().getFeatureByBaseName(TypesystemConstants.POS_FEAT_LEMMA);
	}

	public Type getDependencyType() {
		return getType(TypesystemConstants.DEP_TYPE);
	}

	public Feature depRelFeature() {
		return getDependencyType().getFeatureByBaseName(TypesystemConstants.DEP_FEAT_DEPREL);
	}

	public Type getNamedEntityType() {
		return getType(TypesystemConstants.NE_TYPE);
	}

	public Feature getNEId() {
		return getNamedEntityType().getFeatureByBaseName(TypesystemConstants.NE_FEAT_ID);
	}

	public Feature getNeFeatureType() {
		return getNamedEntityType().getFeatureByBaseName(TypesystemConstants.NE_FEAT_TYPE);
	}

	public Type getSFParseType() {
		return getType(TypesystemConstants.STANFORD_PARSE_TYPE);
	}

	public Feature getSFParseFeature() {
		return getSFParseType().getFeatureByBaseName(TypesystemConstants.STANFORD_PARSE_FEATURE);
	}

	/**
	 * The annotations of the type inside the annotation's span, in index order.
	 */
	public List<AnnotationFS> getCovered(AnnotationFS annotation, Type type) {
		return new ArrayList<>(CasUtil.selectCovered(type, annotation));
	}

	private AnnotationFS firstCovering(AnnotationFS a, String typeName) {
		// selectCovering gives the annotations of the type whose span encloses a's; the first in
		// index order is taken, and null stands for none.
		List<AnnotationFS> covering = CasUtil.selectCovering(getType(typeName), a);
		return covering.isEmpty() ? null : covering.get(0);
	}

	public AnnotationFS getCoveringSentence(AnnotationFS a) {
		return firstCovering(a, TypesystemConstants.SENT_TYPE);
	}

	public AnnotationFS getCoveringChunk(AnnotationFS a) {
		return firstCovering(a, TypesystemConstants.CHUNK_TYPE);
	}

	public AnnotationFS getNextAnnotation(AnnotationFS a) {
		// Only annotations of a's own type are considered and at most one is fetched, so the last
		// one gives null.
		List<AnnotationFS> following = CasUtil.selectFollowing(cas, a.getType(), a, 1);
		return following.isEmpty() ? null : following.get(0);
	}

	public AnnotationFS getPreviousAnnotation(AnnotationFS a) {
		List<AnnotationFS> preceding = CasUtil.selectPreceding(cas, a.getType(), a, 1);
		return preceding.isEmpty() ? null : preceding.get(0);
	}

	/**
	 * The annotation itself when it has the type, else the first one of the type inside it.
	 */
	private AnnotationFS own(AnnotationFS a, Type type) {
		// Type equality is exact, so an annotation of a subtype is not returned as itself but
		// searched inside like any other wider annotation.
		if (a.getType().equals(type)) {
			return a;
		}
		List<AnnotationFS> covered = getCovered(a, type);
		return covered.isEmpty() ? null : covered.get(0);
	}

	public String getPosTag(AnnotationFS a) {
		AnnotationFS pos = own(a, getPOSType());
		return pos == null ? null : pos.getFeatureValueAsString(getPOSType().getFeatureByBaseName(TypesystemConstants.POS_FEAT_POS));
	}

	public String getLemma(AnnotationFS a) {
		AnnotationFS pos = own(a, getPOSType());
		return pos == null ? null : pos.getFeatureValueAsString(getLemmaFeature());
	}

	/**
	 * STTS verb tags start with V.
	 */
	public boolean isVerb(AnnotationFS a) {
		String posTag = getPosTag(a);
		// VVFIN gives true, NN false, and an annotation with no POS annotation in it gives false.
		return posTag != null && posTag.startsWith("V");
	}

	public AnnotationFS getHeadAnno(AnnotationFS a) {
		AnnotationFS dep = own(a, getDependencyType());
		if (dep == null) {
			return null;
		}
		// The head is the annotation stored in the parse-father feature; for the root that feature
		// is unset and the result is null.
		return (AnnotationFS) dep.getFeatureValue(getDependencyType().getFeatureByBaseName(TypesystemConstants.DEP_FEAT_PARSEFATHER));
	}

	private List<AnnotationFS> childrenAmong(AnnotationFS dep, Iterable<AnnotationFS> candidates) {
		List<AnnotationFS> children = new ArrayList<>();
		// A candidate is a child only when its own head is this very node; if dep holds no
		// dependency annotation, the list stays empty.
		AnnotationFS head = own(dep, getDependencyType());
		if (head == null) {
			return children;
		}
		for (AnnotationFS candidate : candidates) {
			if (head.equals(getHeadAnno(candidate))) {
				children.add(candidate);
			}
		}
		return children;
	}

	/**
	 * The dependency annotations whose head is dep's dependency annotation, as a new list.
	 */
	public List<AnnotationFS> getDepParseChildren(AnnotationFS dep) {
		// Scans every dependency annotation in the CAS, so each call is linear in their number.
		return childrenAmong(dep, CasUtil.select(cas, getDependencyType()));
	}

	public List<AnnotationFS> getParseChildren(AnnotationFS tok, AnnotationFS sentence) {
		// Only dependency annotations inside sentence are candidates, so dependents outside it are
		// not found.
		return childrenAmong(tok, getCovered(sentence, getDependencyType()));
	}

	/**
	 * dep's dependency annotation and every one below it.
	 */
	public List<AnnotationFS> getSuccessors(AnnotationFS dep) {
		List<AnnotationFS> successors = new ArrayList<>();
		// Pre-order: the node comes first, then each child's whole subtree in index order. Each
		// level rescans all dependency annotations, and the recursion ends only if the head links
		// form no cycle.
		AnnotationFS own = own(dep, getDependencyType());
		if (own != null) {
			successors.add(own);
			for (AnnotationFS child : getDepParseChildren(own)) {
				successors.addAll(getSuccessors(child));
			}
		}
		return successors;
	}
}

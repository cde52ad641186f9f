/*
 * Holds one corpus token with its lemma and stem for list matching.
 */
package ixdeFen;

public class WordWithForms {

	public String lemma;
	public String stem;
	public String token;
	
	public WordWithForms(String tok, String lemm, String stem) {
		this.token = tok;
		this.lemma = lemm;
		this.stem = stem;
	}
}

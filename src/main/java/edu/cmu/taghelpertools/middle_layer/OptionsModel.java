/*
 * Holds the settings that decide which features are built from a text and how tokens are filtered
 * first. N-gram sizes live in one sorted set, and the unigram, bigram and trigram setters add to
 * or remove from that set, so those flags have no fields of their own. Language and stopword list
 * path start from the DEFAULT_LANG entries of two Tokenizer arrays.
 */
package edu.cmu.taghelpertools.middle_layer;

import edu.cmu.taghelpertools.tokenizer.Tokenizer;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

public class OptionsModel implements Serializable{

	
	private static final long serialVersionUID = -2335136163588228677L;
	/**
	 * Field initializers read this when each object is built, so changing it affects only models
	 * created afterwards.
	 */
	public static int DEFAULT_LANG = 0;
	
	private String selectedLanguage = Tokenizer.LANGS[DEFAULT_LANG];
	private String stopwordListPath = Tokenizer.STPS[DEFAULT_LANG];
	
	// Feature options
	private Set<Integer> valuesN = new TreeSet<>();

	private boolean posBigrams = true;

	// Default set to true
	private boolean lineLength = true;
	private boolean containsNonStopword = true;
	private boolean puctuation = true;
	private boolean stem = true;
	
	// Default set to true
	private boolean removeStopwords = true;
	/**
	 * With stopword removal on, true drops an n-gram window only when every token in it is a
	 * stopword; false drops any window holding even one stopword.
	 */
	private boolean all = true;

	// Frequency threshold - any features that occur fewer than this number of
	// times during the entire corpus will be removed from the feature table.
	// Default frequency is three (set it to zero to disable this functionality)
	public static final int DEFAULT_FREQ_THRESH = 3;

	// Default set to true
	private boolean removeRareFeatures = true;

	// Set frequency threshold
	private int frequencyThreshold = DEFAULT_FREQ_THRESH;

	// Constructor
	public OptionsModel() {
	}
	
	// Constructor
	public OptionsModel(String stopPath) {
		// Only the stopword path changes here; the language stays the default one.
		this.stopwordListPath = stopPath;
	}

	public boolean isStopwordsAll() {
		return all;
	}

	public void setStopwordsAll(boolean stopwordsAll) {
		this.all = stopwordsAll;
	}
	
	public boolean isUnigrams() {
		return valuesN.contains(1);
	}

	public void setUnigrams(boolean unigrams) {
		if(unigrams)
			addNGram(1);
		else
			removeNGram(1);
	}

	public boolean isBigrams() {
		return valuesN.contains(2);
	}
	
	public void addNGram(int n){
		this.valuesN.add(n);
	}
	
	public void removeNGram(int n){
		if(valuesN.contains(n))
			valuesN.remove(n);
	}

	/**
	 * Returns the live set, which starts empty, so no n-gram features are built until a size is
	 * added; TreeSet order makes the n-gram loop run sizes from smallest to largest.
	 */
	public Set<Integer> getNGrams() {
		return valuesN;
	}
	
	public void setBigrams(boolean bigrams) {
		if(bigrams)
			addNGram(2);
		else
			removeNGram(2);
	}

	public void setTrigrams(boolean trigrams) {
		if(trigrams)
			addNGram(3);
		else
			removeNGram(3);
	}

	public boolean isPosBigrams() {
		return posBigrams;
	}

	public void setPosBigrams(boolean posBigrams) {
		this.posBigrams = posBigrams;
	}

	public boolean isLineLength() {
		return lineLength;
	}

	public void setLineLength(boolean lineLength) {
		this.lineLength = lineLength;
	}

	public boolean isContainsNonStopword() {
		return containsNonStopword;
	}

	public void setContainsNonStopword(boolean containsNonStopword) {
		this.containsNonStopword = containsNonStopword;
	}

	public boolean isPunctuation() {
		return puctuation;
	}

	public void setPunctuation(boolean punctuation) {
		this.puctuation = punctuation;
	}

	public boolean isStem() {
		return stem;
	}
	
	public void setStem(boolean stem) {
		this.stem = stem;
	}


	public boolean isRemoveStopwords() {
		return removeStopwords;
	}

	public void setRemoveStopwords(boolean removeStopwords) {
		this.removeStopwords = removeStopwords;
	}

	public boolean isRemoveRareFeatures() {
		return removeRareFeatures;
	}

	public void setRemoveRareFeatures(boolean removeRareFeatures) {
		this.removeRareFeatures = removeRareFeatures;
	}

	/**
	 * The count compared is the number of texts whose feature set held the feature, so with 3 a
	 * feature seen in two texts is removed.
	 */
	public void setFrequencyThreshold(int frequencyThreshold) {
		this.frequencyThreshold = frequencyThreshold;
	}

	public int getFrequencyThreshold() {
		return frequencyThreshold;
	}
	
	public String getLanguage() {
		return selectedLanguage;
	}
	
	public String getStopwordListPath() {
		return stopwordListPath;
	}
	

}

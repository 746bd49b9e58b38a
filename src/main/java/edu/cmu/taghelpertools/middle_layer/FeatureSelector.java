package edu.cmu.taghelpertools.middle_layer;

import edu.cmu.taghelpertools.tokenizer.EnglishTokenizer;
import edu.cmu.taghelpertools.tokenizer.IndexedFeature;
import edu.cmu.taghelpertools.tokenizer.StopwordManager;
import edu.cmu.taghelpertools.tokenizer.Token;
import edu.cmu.taghelpertools.tokenizer.Tokenizer;
import edu.cmu.taghelpertools.tokenizer.Tokens;
import edu.cmu.taghelpertools.util.HelperFunctions;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class FeatureSelector {

	public static final String CONTAINS_NON_STOPWORD = "CONTAINS_NON_STOP";
	public static final String LINE_LENGTH = "LINE_LENGTH";

	/**
	 * Maps the tokenizer's special punctuation tokens, such as "<COMMA>", to feature names. It is
	 * shared by all instances and handed out by getPunct, so a change made through that reference
	 * affects every selector.
	 */
	private static THashMap punctStringMap = null;

	private static String COMMA = "COMMA";
	private static String PERIOD = "PERIOD";
	private static String SEMI_COLON = "SEMI_COLON";
	private static String COLON = "COLON";
	private static String DASH = "DASH";
	private static String QUESTION_MARK = "QUESTION_MARK";
	private static String EXCLAMATION_MARK = "EXCLAMATION_MARK";
	private static String ASTERISK = "ASTERISK";
	private static String AMPERSAND = "AMPERSAND";
	private static String AT_SIGN = "AT_SIGN";
	private static String NUMBER_SIGN = "NUMBER_SIGN";
	private static String PERCENT_SIGN = "PERCENT_SIGN";
	private static String OPEN_PAREN = "OPEN_PAREN";
	private static String CLOSE_PAREN = "CLOSE_PAREN";
	private static String OPEN_CURLY = "OPEN_CURLY";
	private static String CLOSE_CURLY = "CLOSE_CURLY";
	private static String LESS_THAN = "LESS_THAN";
	private static String GREATER_THAN = "GREATER_THAN";
	private static String DOUBLE_QUOTE = "DOUBLE_QUOTE";
	private static String DOLLAR = "DOLLAR";
	private static String BACKSLASH = "BACKSLASH";
	private static String FORWARDSLASH = "FORWARDSLASH";
	private static String PLUS_SIGN = "PLUSSIGN";
	private static String TILDE = "TILDE";
	private static String CARAT = "CARAT";
	private static String LEFT_SQUARE_PAREN = "LEFTSQUAREPAREN";
	private static String RIGHT_SQUARE_PAREN = "RIGHTSQUAREPAREN";

	private OptionsModel optionsModel = null;

	private static String FEAT_PREFIX_UNI = "";
	private static String FEAT_PREFIX_BI = "";
	private static String FEAT_PREFIX_POSBI = "";

	static {
		punctStringMap = new THashMap();

		punctStringMap.put("<COMMA>", COMMA);
		punctStringMap.put("<PERIOD>", PERIOD);
		punctStringMap.put("<SEMICOLON>", SEMI_COLON);
		punctStringMap.put("<COLON>", COLON);
		punctStringMap.put("<DASH>", DASH);
		punctStringMap.put("<QUESTIONMARK>", QUESTION_MARK);
		punctStringMap.put("<EXCLAMATIONMARK>", EXCLAMATION_MARK);
		punctStringMap.put("<ASTERISK>", ASTERISK);
		punctStringMap.put("<AMPERSAND>", AMPERSAND);
		punctStringMap.put("<ATSIGN>", AT_SIGN);
		punctStringMap.put("<NUMBERSIGN>", NUMBER_SIGN);
		punctStringMap.put("<PERCENTSIGN>", PERCENT_SIGN);
		punctStringMap.put("<OPENPAREN>", OPEN_PAREN);
		punctStringMap.put("<CLOSEPAREN>", CLOSE_PAREN);
		punctStringMap.put("<OPENCURLY>", OPEN_CURLY);
		punctStringMap.put("<CLOSECURLY>", CLOSE_CURLY);
		punctStringMap.put("<LESSTHAN>", LESS_THAN);
		punctStringMap.put("<GREATERTHAN>", GREATER_THAN);
		punctStringMap.put("<DOUBLEQUOTE>", DOUBLE_QUOTE);
		punctStringMap.put("<DOLLAR>", DOLLAR);
		punctStringMap.put("<BACKSLASH>", BACKSLASH);
		punctStringMap.put("<FORWARDSLASH>", FORWARDSLASH);
		punctStringMap.put("<PLUSSIGN>", PLUS_SIGN);
		punctStringMap.put("<TILDE>", TILDE);
		punctStringMap.put("<CARAT>", CARAT);
		punctStringMap.put("<LEFTSQUAREPAREN>", LEFT_SQUARE_PAREN);
		punctStringMap.put("<RIGHTSQUAREPAREN>", RIGHT_SQUARE_PAREN);

	}

	/**
	 * These are sentinels meaning no count has been set yet. getLineLength returns raw word counts
	 * until both have been changed.
	 */
	private int minCount = Integer.MAX_VALUE;
	private int maxCount = Integer.MIN_VALUE;

	private THashMap featureMap = null;

	public FeatureSelector(OptionsModel optionsModel) {

		try {
			this.optionsModel = optionsModel;

			featureMap = new THashMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public THashMap getFeatureSet(String text) {

		return getFeatureSet(text, "");
	}

	/**
	 * Adds one feature per n-token window to dataPointFeatureMap. The name joins index tokens with
	 * "_" and pads past either end with BOL and EOL. The array is sized by getNumTokens, so the
	 * iterator must yield exactly that many tokens.
	 */
	public void getNGram(Tokens tokens, String text, String customPrefix,
			THashMap dataPointFeatureMap, int n) {
		Iterator tokenIter = tokens.getIterator();
		int lim = tokens.getNumTokens();
		int cur = 0;
		Token[] tokensArr = new Token[lim];
		while (tokenIter.hasNext())
			tokensArr[cur++] = (Token) tokenIter.next();

		// EOL and BOL are special words that represent end of line
		// and beginning of line. Java doesn't nicely support less than zero
		// index for arrays.
		for (int i = 1 - n; i < tokensArr.length; i++) {
			// With n=2 over a, b, c and no filtering, i=-1 gives BOL_a, which the i >= 0 test
			// drops; a_b, b_c and c_EOL are kept. Each is recorded at its first token's index,
			// with the name's length.
			String featName = getFeatureName(n, tokensArr, i);

			if (featName != null && i >= 0)
				// Either add to map, or increment count of existing.
				addFeatToFeatureMap(dataPointFeatureMap, customPrefix
						+ featName, tokensArr[i].getIndex(), featName.length());
		}

	}

	// POS gets POS analysis on the input arrayList, and associates this with
	// the surface arrayList. It's imperfect, but better than nothing.
	public void getFeaturesFromPos(Tokens pos, Tokens surf,
			String customPrefix, THashMap dataPointFeatureMap) {
		// Walks POS tokens with p and surface tokens with s. s advances only once a surface token
		// is matched, so one surface token can pair with more than one POS token.
		Iterator posItr = pos.getIterator();
		Iterator surfItr = surf.getIterator();
		ArrayList<Token> posTokens = new ArrayList<Token>();
		while (posItr.hasNext()) {
			posTokens.add((Token) posItr.next());
		}
		ArrayList<Token> surfTokens = new ArrayList<Token>();
		while (surfItr.hasNext()) {
			surfTokens.add((Token) surfItr.next());
		}
		System.out.println(posTokens.size() + " pos, " + surfTokens.size()
				+ " surf.");
		String curSurf = "";
		String prevSurf = "";
		int s = 0;
		String curPosInd = null;
		String curPosSurf = null;
		Token surfToken = null;
		for (int p = 0; p < posTokens.size(); p++) {
			curPosInd = posTokens.get(p).getIndexToken();
			curPosSurf = posTokens.get(p).getSurfaceToken();
			curSurf = "";

			// Get surf token that corresponds with POS token.
			if (s < surfTokens.size()) {
				surfToken = surfTokens.get(s);
				curSurf = (surfToken == null) ? "" : surfToken.getSurfaceToken();
			}
			// EOL tokens skip alignment, reuse the last surface token fetched and leave s
			// unchanged.
			if (!curPosInd.contains("EOL")) {
				String indTest = curPosInd.substring(curPosInd.length() - 1, curPosInd.length());
				String surfTest = curPosSurf.substring(curPosSurf.length() - 1, curPosSurf.length());

				// We need to check for underscores - if two punct marks run
				// together, they are replaced
				// with underscore rather than $. "last sentence?.".
				boolean posPunctEnd = (indTest.matches("\\W+") || indTest.equals("_") ||
						surfTest.matches("\\W+") || surfTest.equals("_")) && 
						(!curPosInd.endsWith("$") || curPosInd.endsWith("_$"));
				// Both flags must agree before a feature is recorded; they say whether the current
				// POS token and surface token end in punctuation.
				boolean surfPunctEnd = punctStringMap.contains(curSurf.toUpperCase());

				// This while loop ensures the words match up correctly.
				while (posPunctEnd != surfPunctEnd) {
					// The POS side split one token in two, so it is merged with the next POS
					// token: the first "_" part of this one plus the last part of the next, with p
					// advanced. Both branches call get() on the next element, so the lists must
					// realign before either runs out.
					if (posPunctEnd && !surfPunctEnd) {
						// Two entries with truncated POS.
						// Store first index to combine to multi POS.
						String startInd = curPosInd.split("_")[0];
						String startSurf = curPosSurf.split("_")[0];
						p++;
						System.out.println("Skipping (1)(" + curPosInd + ", " + curPosSurf + ") which would be "
								+ prevSurf + curSurf);
						curPosInd = posTokens.get(p).getIndexToken();
						curPosSurf = posTokens.get(p).getSurfaceToken();
						String[] indArr = curPosInd.split("_");
						String[] surfArr = curPosSurf.split("_");
						String endInd = indArr[indArr.length - 1];
						String endSurf = surfArr[surfArr.length - 1];
						curPosInd = (startInd + "_" + endInd);
						curPosSurf = (startSurf + "_" + endSurf);
					} else if (!posPunctEnd && surfPunctEnd) {
						System.out.println("Skipping (2)(" + curPosInd + ", " + curPosSurf + ") which would be "
								+ prevSurf + curSurf);
						s++;
						surfToken = surfTokens.get(s);
						curSurf = surfToken.getSurfaceToken();
					}
					indTest = curPosInd.substring(curPosInd.length() - 1, curPosInd.length());
					surfTest = curPosSurf.substring(curPosSurf.length() - 1, curPosSurf.length());
					posPunctEnd = (indTest.matches("\\W+") || indTest.equals("_") ||
							surfTest.matches("\\W+") || surfTest.equals("_")) && 
							(!curPosInd.endsWith("$") || curPosInd.endsWith("_$"));
					surfPunctEnd = punctStringMap.contains(curSurf.toUpperCase());
				}
				// prevSurf already ends in "_", so "the_" plus "dog" gives "the_dog", length 7,
				// the same shape as a bigram index.
				String surfStr = prevSurf + curSurf;
				addFeatToFeatureMap(dataPointFeatureMap, FEAT_PREFIX_POSBI + customPrefix + curPosInd, surfToken.getIndex(), surfStr.length());

				// This is a test to ensure that the surface tokens match the
				// POS
				// analysis result.

				// Only letters are compared, so "$" at the end of the POS
				// String and the various spellings of hyphens are ignored.
				String testSurf = surfStr.replaceAll("[^A-Za-z]", "")
						.toLowerCase();
				String testPos = curPosSurf.replaceAll(
						"[^A-Za-z]", "").toLowerCase();
				// s advances and prevSurf moves on unless the POS surface contains "_" and its
				// letters are non-empty and a strict prefix of the surface letters. In that case
				// the same surface token is kept for the next POS token.
				if (testSurf.equals(testPos)
						|| (!testSurf.startsWith(testPos) || testPos.length() == 0)
						|| !curPosSurf.contains("_")) {
					s++;
					prevSurf = (curSurf + "_");
				} else {
					// Indicates that POS tagger messed up and 'tagged' multiple
					// tokens.
					System.out
							.println("?????????????????????????????????????????????????????????????????????????????????????????????????????????");
				}
				System.out.println("Association " + p + ": " + curPosInd + " ("
						+ curPosSurf + ", " + testPos + "), (" + surfStr + ", " + testSurf + ")");
			} else {
				addFeatToFeatureMap(dataPointFeatureMap, FEAT_PREFIX_POSBI
						+ customPrefix + curPosInd, surfToken.getIndex(),
						surfToken.getSurfaceToken().length());
			}
		}
	}

	/**
	 * Returns null when the window should not become a feature. With stopword removal on and
	 * isStopwordsAll false, any stopword or punctuation token rejects it; with it true, only
	 * windows made entirely of them are rejected. Positions outside the array skip the stopword
	 * test.
	 */
	private String getFeatureName(int n, Token[] tokensArr, int i) {
		boolean containsNon = false;

		String featName = "";
		for (int j = 0; j < n; j++) {

			// Check and see if stopwords are to be removed from
			// the feature
			if (optionsModel.isRemoveStopwords()) {

				if (i + j >= 0 && i + j < tokensArr.length) {

					// Only the first piece left after the split is looked up as a stopword; the limit
					// keeps it, empty, when the token is all delimiters.
					String term = tokensArr[i + j].getSurfaceToken().trim().toLowerCase()
							.split("([\\W|_&&[^'-<>]])", -1)[0];

					boolean isStopWord = StopwordManager.getInstance(EnglishTokenizer.STOPWORD_FILENAME)
							.isStopword(term)
							|| punctStringMap.containsKey(term.toUpperCase());

					if (!isStopWord) {
						containsNon = true;
					} else if (!optionsModel.isStopwordsAll()) {
						// Do not add feature if it is a stop word
						return null;
					}
				}
			}
			// A single token that is punctuation is always rejected. Longer windows reject it only
			// when the punctuation option is off.
			if ((n > 1 && i + j >= 0 && i + j < tokensArr.length && !optionsModel
					.isPunctuation())
					|| n == 1) {
				// Makes no sense to have punctuation by itself as a feature
				if (punctStringMap.contains(tokensArr[i + j].getIndexToken().toUpperCase())) {
					return null;
				}
			}

			if (i + j < 0) {
				featName = featName + "BOL";
			} else if (i + j < tokensArr.length) {
				featName = featName + tokensArr[i + j].getIndexToken();
			} else {
				featName = featName + "EOL";
			}
			if (j + 1 != n) {
				featName = featName + "_";
			}
		}

		// If the feature consists only of stopwords, then
		// return null
		if (optionsModel.isRemoveStopwords() && !containsNon && optionsModel.isStopwordsAll()) {
			return null;
		}

		return featName;
	}

	// This method generates a set of basic surface-level features for the
	// given text.
	public THashMap getFeatureSet(String text, String customPrefix) {

		text = text.trim();
		THashMap dataPointFeatureMap = new THashMap();

		Tokens tokens = null;
		// Tokens come from lowercased text. The punctuation step below reads the original case,
		// which must match uppercase map keys such as "<COMMA>".
		if (optionsModel.isStem())
			tokens = Tokenizer.getInstance(optionsModel).lemmatizeIncStopword(
					text.toLowerCase());
		else
			tokens = Tokenizer.getInstance(optionsModel).tokenizeIncStopword(
					text.toLowerCase());

		// Runs once per configured n; with no n-grams in the options this adds nothing.
		for (Integer n : optionsModel.getNGrams())
			getNGram(tokens, text, customPrefix, dataPointFeatureMap, n);

		// The value is set with put, not counted, so it is the raw token count, e.g. 12.0 for 12
		// tokens, taken after lemmatizing if stemming is on.
		if (optionsModel.isLineLength()) {
			// Index and Length don't make sense for these features
			// They represent all the token instances in the sentence
			dataPointFeatureMap.put(new IndexedFeature(customPrefix
					+ LINE_LENGTH, -1, 0), 0.0 + tokens.getNumTokens());
		}

		// POS TAGS
		// Restore punctuation before getting POS tags.
		if (optionsModel.isPosBigrams()) {
			// POS tagging sees real punctuation. The resulting names are converted back to special
			// tokens so they match the other features.
			String newText = HelperFunctions.replaceSpecialTokensWithPunc(text, optionsModel.getLanguage());
			Tokens posTokens = Tokenizer.getInstance(optionsModel).getPOSBigrams(newText);
			Iterator itr = posTokens.getIterator();
			while (itr.hasNext()) {
				Token token = (Token) itr.next();
				addFeatToFeatureMap(
						dataPointFeatureMap,
						HelperFunctions.replacePuncWithSpecialTokens(customPrefix
								+ token.getIndexToken(), optionsModel.getLanguage()),
						-1,	0);
			}
		}

		// Punctuation
		if (optionsModel.isPunctuation() && text.length() > 0) {
			// Splits on single whitespace characters, so runs of spaces give empty pieces that
			// never match the map.
			String[] tmplist = text.split("[ \t\n\r\f]");
			for (String token : tmplist) {
				if (punctStringMap.containsKey(token)) {
					addFeatToFeatureMap(dataPointFeatureMap, customPrefix
							+ punctStringMap.get(token), -1, 0);
				}
			}
		}

		// Contains non-stopword
		if (optionsModel.isContainsNonStopword()) {
			// Re-tokenizes without lemmatizing, so the stopword test sees unstemmed tokens. The
			// loop stops at the first non-stopword, and at most one such feature is added.
			tokens = Tokenizer.getInstance(optionsModel).tokenizeIncStopword(text.toLowerCase());
			Iterator tokenIter = tokens.getIterator();

			// Check it against all for each
			boolean containsNonStopword = false;
			while (tokenIter.hasNext()) {
				Token token = (Token) tokenIter.next();
				if (StopwordManager.getInstance(optionsModel).isStopword(token.getIndexToken())) {
					continue;
				}
				containsNonStopword = true;
				break;
			}

			if (containsNonStopword) {
				addFeatToFeatureMap(dataPointFeatureMap, customPrefix
						+ CONTAINS_NON_STOPWORD, -1, 0);
			}

			return dataPointFeatureMap;

		}
		return dataPointFeatureMap;
	}

	/**
	 * Counts occurrences keyed by IndexedFeature(feature, index, length), starting at 1.0.
	 * Features named "<EMPTY>" are never stored.
	 */
	private void addFeatToFeatureMap(THashMap dataPointFeatureMap, String feature, int index, int length) {

		// Skip empty features
		if (!feature.equals("<EMPTY>")) {
			IndexedFeature ft = new IndexedFeature(feature, index, length);
			if (dataPointFeatureMap.containsKey(ft)) {
				Double freq = (Double) dataPointFeatureMap.get(ft);
				freq++;
				dataPointFeatureMap.put(ft, freq);
			} else {
				// else add the item
				dataPointFeatureMap.put(ft, new Double(1));
			}
		}
	}

	public OptionsModel getOptionsModel() {
		return optionsModel;
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int countWords(String text) {
		return Tokenizer.getInstance(optionsModel)
				.tokenizeIncStopword(text).getNumTokens();
	}

	public static THashMap getPunct() {
		return punctStringMap;

	}

	/**
	 * Min-max scales the word count once both bounds are set: min 5, max 15 and 10 words give 0.5.
	 * Equal bounds divide by zero in double arithmetic, giving NaN or Infinity. Before both are
	 * set, the raw count is returned.
	 */
	public double getLineLength(String text) {

		// If a min count and a max count exist
		if (maxCount != Integer.MIN_VALUE && minCount != Integer.MAX_VALUE) {
			// Get number of words
			int wordCount = countWords(text);
			double num = wordCount - minCount;
			double denom = maxCount - minCount;
			return num / denom;
		} else
			return countWords(text);
	}

	// Add to hash map
	public void addFeatures(THashSet featureSet) {
		// Counts how many sets each feature appears in, keyed by its toString. A set holds each
		// feature at most once, so this is a per-set frequency.
		Iterator iter = featureSet.iterator();
		while (iter.hasNext()) {
			String feature = iter.next().toString();

			// If contains key
			if (featureMap.contains(feature)) {
				int count = (Integer) featureMap.get(feature);
				count++;
				featureMap.put(feature, new Integer(count));
			}

			// Otherwise add key
			else {
				featureMap.put(feature, new Integer(1));
			}
		}

	}

	// Any feature that occurs rarely is to be removed
	public void removeRareFeatures() {
		// Removes through the iterator so the map can change while it is walked. Non-Integer
		// values count as Integer.MIN_VALUE and are removed for any higher threshold; a threshold
		// of 0 or 1 keeps every counted feature.
		Iterator featureIter = featureMap.keySet().iterator();
		int thresh = optionsModel.getFrequencyThreshold();

		while (featureIter.hasNext()) {
			String feature = featureIter.next().toString();

			// Get entry
			Object tmp = featureMap.get(feature);

			int count = Integer.MIN_VALUE;
			if (tmp.getClass() == Integer.class) {
				count = (Integer) tmp;
			}

			// If less than threshold then remove the key
			if (count < thresh) {
				featureIter.remove();
			}
		}
	}

	public THashMap getFeatureMap() {
		return featureMap;
	}

	/**
	 * Text must have punctuation replaced with special tokens before getFeatureSet. Min and max
	 * counts are gathered in the first pass so the second pass can scale line lengths.
	 */
	public static void main(String[] args) {
		String[] trainStrs = {
				"A set of tests specifically for Congo fever were still outstanding.",
				"The woman was admitted to the hospital on Saturday after complaining of severe joint pains.",
				"He said it was his opinion that the patient -- a woman -- was suffering from tick bite fever.",
				"A German source said Germany had pledged 153 million marks (66.32 million dollars)." };

		OptionsModel optionsModel = new OptionsModel();
		FeatureSelector featureSelector = new FeatureSelector(optionsModel);

		for (String trainStr : trainStrs) {
			System.err.println(trainStr);

			// Convert punctuations to simple tags
			trainStr = HelperFunctions.replacePuncWithSpecialTokens(
					trainStr, featureSelector.getOptionsModel().getLanguage());
			System.err.println(trainStr);

			THashMap featureMap = featureSelector.getFeatureSet(trainStr);
			System.err.println(featureMap);

			int numTokens = featureSelector.countWords(trainStr);
			if (numTokens > featureSelector.getMaxCount())
				featureSelector.setMaxCount(numTokens);
			if (numTokens < featureSelector.getMinCount())
				featureSelector.setMinCount(numTokens);

			// Add to fast hashset
			featureSelector.addFeatures(new THashSet(featureMap.keySet()));
		}

		if (optionsModel.isLineLength()) {
			for (String trainStr : trainStrs) {

				// Convert punctuations to simple tags
				trainStr = HelperFunctions.replacePuncWithSpecialTokens(
						trainStr, featureSelector.getOptionsModel().getLanguage());

				System.err.println(featureSelector.getLineLength(trainStr));
			}
		}

		if (optionsModel.isRemoveRareFeatures()) {
			featureSelector.removeRareFeatures();
			System.err.println(featureSelector.getFeatureMap());
		}
	}

}

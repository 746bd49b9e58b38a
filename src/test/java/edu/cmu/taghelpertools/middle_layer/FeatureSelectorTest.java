/*
 * Checks the feature maps FeatureSelector builds from sentences under different options. It covers
 * the demo's printed output, word, n-gram, punctuation, POS and sentence features, line-length
 * scaling, pruning of rare features and a custom stopword list. Entries are looked up by an
 * IndexedFeature of the name alone, since its equality ignores index and length.
 */
package edu.cmu.taghelpertools.middle_layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.cmu.taghelpertools.tokenizer.IndexedFeature;
import edu.cmu.taghelpertools.tokenizer.Tokenizer;
import edu.cmu.taghelpertools.util.HelperFunctions;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class FeatureSelectorTest {

	private static Object feature(THashMap map, String name) {
		return map.get(new IndexedFeature(name, -1, 0));
	}

	/**
	 * Punctuation is turned into special tokens before extraction, as the selector expects:
	 * "barking." becomes "barking <PERIOD> ".
	 */
	private static THashMap features(OptionsModel options, String text) {
		return new FeatureSelector(options).getFeatureSet(
				HelperFunctions.replacePuncWithSpecialTokens(text, options.getLanguage()));
	}

	@Test
	public void demoPrintsFeaturesLineLengthsAndFrequentFeatures() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// main prints to System.err, so the stream is captured here, and the finally restores it
		// even when main throws.
		System.setErr(new PrintStream(out, true));
		try {
			FeatureSelector.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("LINE_LENGTH=12.0") && printed.contains("DASH=4.0"));
		assertTrue(printed, printed.contains("\n0.0\n0.4\n1.0\n0.6\n"));
		assertTrue(printed, printed.contains("LINE_LENGTH=4") && printed.contains("CONTAINS_NON_STOP=4"));
	}

	@Test
	public void featureSetHoldsStemsNGramsAndSentenceFeatures() {
		OptionsModel options = new OptionsModel();
		options.setUnigrams(true);
		options.setBigrams(true);
		THashMap map = features(options, "The dog was barking.");
		for (String name : new String[] { "dog", "bark", "the_dog", "bark_<period>", "PERIOD",
				"DT_NN", "CONTAINS_NON_STOP" })
			assertEquals(name + " in " + map, 1.0, feature(map, name));
		// The text becomes "The dog was barking <PERIOD> ", which is five white-space tokens,
		// hence 5.0.
		assertEquals(5.0, feature(map, "LINE_LENGTH"));
		// "the" is a stopword, so it gives no unigram, though it still starts the bigram the_dog.
		assertEquals(null, feature(map, "the"));
		assertEquals(null, feature(map, "<period>_EOL"));

		// Any stopword or punctuation now rejects a window.
		options.setStopwordsAll(false);
		map = features(options, "The dog was barking.");
		assertEquals(1.0, feature(map, "dog"));
		assertEquals(null, feature(map, "the_dog"));
		assertEquals(null, feature(map, "bark_<period>"));

		// A token of unmapped delimiters, such as "=", is looked up as an empty term.
		assertEquals(1.0, feature(features(options, "dog = cat"), "dog_="));

		// With no tokens only LINE_LENGTH remains, because getPOSBigrams returns nothing for empty
		// text.
		map = features(options, "");
		assertEquals(1, map.size());
		assertEquals(0.0, feature(map, "LINE_LENGTH"));
	}

	@Test
	public void punctuationOffDropsNGramsWithPunctuationAtAnyPosition() {
		OptionsModel options = new OptionsModel();
		options.setBigrams(true);
		options.setPunctuation(false);
		// Stemming is off, so "Cats" appears as "cats" in the feature names the test checks.
		options.setStem(false);
		THashMap map = features(options, "(Cats) chase mice");
		assertEquals(1.0, feature(map, "chase_mice"));
		assertEquals(null, feature(map, "<openparen>_cats"));
		assertEquals(null, feature(map, "cats_<closeparen>"));
	}

	@Test
	public void posBigramsAlignWithSurfaceTokens() {
		OptionsModel options = new OptionsModel();
		Tokenizer tokenizer = Tokenizer.getInstance(options);
		// The tagger reads the text with punctuation restored, so "." gets the tag ".". The spaces
		// the replacement added keep both cuts at four words.
		String text = HelperFunctions.replacePuncWithSpecialTokens("The dog barked.", options.getLanguage());
		THashMap map = new THashMap();
		new FeatureSelector(options).getFeaturesFromPos(tokenizer.getPOSBigrams(
				HelperFunctions.replaceSpecialTokensWithPunc(text, options.getLanguage())),
				tokenizer.tokenizeIncStopword(text), "", map);
		// Four words give five bigrams once BOL and EOL are added.
		assertEquals(5, map.size());
		for (String name : new String[] { "BOL_DT", "DT_NN", "NN_VBD", "VBD_.", "._EOL" })
			assertEquals(name + " in " + map, 1.0, feature(map, name));
	}

	@Test
	public void lineLengthIsScaledOnceBothCountsAreSet() {
		FeatureSelector selector = new FeatureSelector(new OptionsModel());
		assertEquals(3.0, selector.getLineLength("a b c"), 0.0);
		selector.setMinCount(2);
		assertEquals(3.0, selector.getLineLength("a b c"), 0.0);
		selector.setMaxCount(4);
		// Scaling starts only once both bounds are set: (3 − 2) / (4 − 2) = 0.5.
		assertEquals(0.5, selector.getLineLength("a b c"), 0.0);
	}

	@Test
	public void rareFeaturesAreRemovedBelowThreshold() {
		OptionsModel options = new OptionsModel();
		options.setFrequencyThreshold(2);
		FeatureSelector selector = new FeatureSelector(options);
		selector.addFeatures(new THashSet(features(options, "The dog barked.").keySet()));
		selector.addFeatures(new THashSet(features(options, "A dog slept").keySet()));
		// Counts are per sentence, and only the first sentence has a period.
		assertEquals(1, selector.getFeatureMap().get("PERIOD"));
		// Features below the threshold of 2 go; LINE_LENGTH and CONTAINS_NON_STOP appear in both
		// sentences and stay.
		selector.removeRareFeatures();
		THashMap map = selector.getFeatureMap();
		assertEquals(2, map.get("LINE_LENGTH"));
		assertEquals(2, map.get("CONTAINS_NON_STOP"));
		assertFalse(map.toString(), map.containsKey("PERIOD"));
	}

	@Test
	public void ownStopwordListDecidesContainsNonStopword() throws Exception {
		// createTempFile gives a fresh path each time, so StopwordManager's per-path cache cannot
		// return an older list.
		File list = File.createTempFile("stopwords", ".txt");
		list.deleteOnExit();
		Files.write(list.toPath(), "dog\ncat\n".getBytes("UTF-8"));
		// Both words are on the custom list, and the test expects capitalised "Dog" to match its
		// lowercased line.
		assertEquals(null, feature(features(new OptionsModel(list.getPath()), "Dog cat"), "CONTAINS_NON_STOP"));
		assertEquals(1.0, feature(features(new OptionsModel(), "Dog cat"), "CONTAINS_NON_STOP"));
	}

}

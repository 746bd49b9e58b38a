/*
 * Loads stopword lists and tests words against them. getInstance caches one manager per path under
 * a class lock, so each list is read once. The constructor trims and lowercases each line, so a
 * lookup must pass a lowercase word to match.
 */
package edu.cmu.taghelpertools.tokenizer;

import edu.cmu.taghelpertools.middle_layer.OptionsModel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;

public class StopwordManager {

	// One instance per stopword list path.
	private static HashMap<String, StopwordManager> instances = new HashMap<String, StopwordManager>();

	/**
	 * Holds only trimmed, lowercased, non-empty lines; duplicate lines collapse into one entry.
	 */
	private HashSet<String> stopwords = new HashSet<String>();

	/**
	 * Reads the list, one word a line, from the classpath, or from the file system where the path
	 * is not on the classpath.
	 */
	private StopwordManager(String path) {
		InputStream in = StopwordManager.class.getResourceAsStream(path);
		try {
			// A classpath resource wins; otherwise a missing file fails here with
			// FileNotFoundException, which is an IOException.
			if (in == null)
				in = new FileInputStream(path);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null)
					if (line.trim().length() > 0)
						stopwords.add(line.trim().toLowerCase());
			}
		} catch (IOException e) {
			// Nothing is cached for a path that fails, so a later getInstance call tries to read
			// it again.
			throw new RuntimeException("Cannot read stopword list " + path, e);
		}
	}

	public static synchronized StopwordManager getInstance(String path) {
		StopwordManager manager = instances.get(path);
		if (manager == null) {
			manager = new StopwordManager(path);
			instances.put(path, manager);
		}
		return manager;
	}

	public static StopwordManager getInstance(OptionsModel optionsModel) {
		return getInstance(optionsModel.getStopwordListPath());
	}

	public boolean isStopword(String word) {
		return stopwords.contains(word);
	}

}

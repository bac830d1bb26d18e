package de.quanefen.shocker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LogLoader {
	/**
	 * Ids are zero padded to three digits, for example 7 gives res/logs/007.txt.
	 */
	public static LogEntry loadLog (int id) {
		String filename = String.valueOf(id);
		while (filename.length() < 3) {
			filename = "0" + filename;
		}

		filename = "res/logs/" + filename + ".txt";

		LogEntry log = new LogEntry();
		// On an IOException the entry is returned with whatever was read so far, possibly with null
		// fields.
		try (BufferedReader reader = new BufferedReader(new FileReader(new File(filename)))) {
			log.title = reader.readLine();
			log.text = "";

			String line = "";
			while ((line = reader.readLine()) != null) {
				// Each line is stored with a trailing newline, the last one included.
				log.text = log.text + line + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return log;
	}

	public static class LogEntry {
		public String title;
		public String text;
	}
}

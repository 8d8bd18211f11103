/*
 * Thin wrappers over android.util.Log, plus a JSON pretty-printer that logs at info level under
 * the tag "JSON".
 */
package com.melnevik.gw1smarthome.tools;

import android.util.Log;

public class TsvLogger {
	
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable tr)
	{
		Log.e(tag, message, tr);
	}


	// Pretty-prints a JSON string with line breaks and indentation
	public static void json(String json)
	{
		// Tracing {"a":[1]} gives "{", then a line with three spaces and "a":[ , then six spaces
		// and 1, then "]" indented three spaces, then "}".
		int indent = 0;
		StringBuffer result = new StringBuffer ();
		for (int i = 0; i < json.length(); i++) {
			char letter = json.charAt(i);
			// Indentation is written only at the start of each new line, that is, when the last
			// char written was a newline.
			if(i!=0&&'\n'==(result.charAt(result.length()-1))) {

				for(int k=0;k<indent;k++) {
					result.append("   ");
				}
			}
			switch (letter) {
				case '{':
				case '[':
					result.append(letter + "\n");
					indent++;
					break;
				case ',':
					result.append(letter + "\n");
					break;
				case '}':
				case ']':
					result.append("\n");
					indent--;
					// Closing brackets drop one level before writing, so they line up with the
					// line that opened them.
					for (int k = 0; k < indent; k++)
						result.append("   ");
					result.append(letter);
					break;
				default:
					result.append(letter);
					break;
			}
		}
		i("JSON", result.toString());
	}
}

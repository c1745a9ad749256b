// Part of the stand-in for the vendor's servers (stubs/cloud): a small JSON writer and reader for
// its replies and for the JSON that some requests carry. Not part of the app.
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between JSON text and plain Java values. write walks Maps, Lists, Numbers, Booleans and
 * null recursively into one StringBuilder, and quotes any other object by its toString. read moves
 * a Reader's cursor through the text: value() picks a branch by the first non-blank character,
 * recursing into objects and arrays. read then rejects any text left after the value. Maps keep
 * insertion order, so a reply lists its keys as they were built.
 */
final class Json {
	private Json() {
	}

	/** Writes Maps, Lists, Strings, Numbers, Booleans and null as JSON. */
	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first)
					out.append(',');
				first = false;
				quote(String.valueOf(entry.getKey()), out);
				out.append(':');
				write(entry.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first)
					out.append(',');
				first = false;
				write(item, out);
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			quote(value.toString(), out);
		}
	}

	private static void quote(String text, StringBuilder out) {
		out.append('"');
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c < 0x20)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		out.append('"');
	}

	/** Builds a Map from key, value pairs: map("result", 0, "list", items). */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2)
			map.put(String.valueOf(pairs[i]), pairs[i + 1]);
		return map;
	}

	/** Reads JSON text into Maps, Lists, Strings, Longs/Doubles, Booleans and null. */
	static Object read(String text) {
		Reader reader = new Reader(text);
		Object value = reader.value();
		reader.space();
		if (reader.at < text.length())
			throw new IllegalArgumentException("text after JSON at " + reader.at);
		return value;
	}

	private static final class Reader {
		final String text;
		int at;

		Reader(String text) {
			this.text = text;
		}

		void space() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at)))
				at++;
		}

		char next() {
			space();
			if (at >= text.length())
				throw new IllegalArgumentException("JSON ends early");
			return text.charAt(at);
		}

		void expect(char c) {
			if (next() != c)
				throw new IllegalArgumentException("expected " + c + " at " + at);
			at++;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				at++;
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				if (next() == '}') {
					at++;
					return map;
				}
				do {
					String key = string();
					expect(':');
					map.put(key, value());
				} while (comma());
				expect('}');
				return map;
			}
			if (c == '[') {
				at++;
				List<Object> list = new ArrayList<Object>();
				if (next() == ']') {
					at++;
					return list;
				}
				do {
					list.add(value());
				} while (comma());
				expect(']');
				return list;
			}
			if (c == '"')
				return string();
			int start = at;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0)
				at++;
			String word = text.substring(start, at);
			switch (word) {
			case "true":
				return Boolean.TRUE;
			case "false":
				return Boolean.FALSE;
			case "null":
				return null;
			default:
				if (word.matches("-?\\d+"))
					return Long.valueOf(word);
				return Double.valueOf(word);
			}
		}

		boolean comma() {
			if (next() == ',') {
				at++;
				return true;
			}
			return false;
		}

		String string() {
			expect('"');
			StringBuilder out = new StringBuilder();
			while (true) {
				char c = text.charAt(at++);
				if (c == '"')
					return out.toString();
				if (c == '\\') {
					char e = text.charAt(at++);
					switch (e) {
					case 'n': out.append('\n'); break;
					case 't': out.append('\t'); break;
					case 'r': out.append('\r'); break;
					case 'b': out.append('\b'); break;
					case 'f': out.append('\f'); break;
					case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
					default: out.append(e);
					}
				} else {
					out.append(c);
				}
			}
		}
	}
}

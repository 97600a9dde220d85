/*
 * Part of the server stand-in (stubs.server.SchoolServer): the fields and files of one HTTP request,
 * read from the query string, a url-encoded form body or a multipart/form-data body.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Form {

	static class Upload {
		String fileName;
		String contentType;
		byte[] data;
	}

	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	String get(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	static Form parse(HttpExchange exchange) throws IOException {
		Form form = new Form();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			form.parseUrlEncoded(query);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && contentType != null) {
			String lower = contentType.toLowerCase();
			if (lower.startsWith("multipart/form-data")) {
				form.parseMultipart(body, boundaryOf(contentType));
			} else if (lower.startsWith("application/x-www-form-urlencoded")) {
				form.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private void parseUrlEncoded(String text) {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(decode(name), decode(value));
		}
	}

	// The iclass GET queries are not URL-encoded by the app; a value that isn't valid encoding is
	// kept as it came.
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String boundaryOf(String contentType) {
		for (String param : contentType.split(";")) {
			param = param.trim();
			if (param.toLowerCase().startsWith("boundary=")) {
				String b = param.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		throw new IllegalArgumentException("multipart body without boundary");
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				break; // closing delimiter
			}
			pos = skipLine(body, pos);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			if (headerEnd < 0) {
				break;
			}
			String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = indexOf(body, nextDelimiter, dataStart);
			if (dataEnd < 0) {
				break;
			}
			addPart(headers, body, dataStart, dataEnd);
			pos = dataEnd + 2;
		}
	}

	private void addPart(String headers, byte[] body, int start, int end) {
		String name = null;
		String fileName = null;
		String contentType = "application/octet-stream";
		for (String line : headers.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = paramOf(line, "name");
				fileName = paramOf(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				contentType = line.substring("content-type:".length()).trim();
			}
		}
		if (name == null) {
			return;
		}
		if (fileName != null) {
			Upload upload = new Upload();
			upload.fileName = fileName;
			upload.contentType = contentType;
			upload.data = new byte[end - start];
			System.arraycopy(body, start, upload.data, 0, end - start);
			files.put(name, upload);
		} else {
			fields.put(name, new String(body, start, end - start, StandardCharsets.UTF_8));
		}
	}

	private static String paramOf(String header, String param) {
		for (String part : header.split(";")) {
			part = part.trim();
			if (part.startsWith(param + "=")) {
				String value = part.substring(param.length() + 1).trim();
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static int skipLine(byte[] body, int pos) {
		while (pos < body.length && body[pos] != '\n') {
			pos++;
		}
		return pos + 1;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}

// A stand-in for the app's backend, for tests and local runs: the multipart/form-data parser of
// the stub server (StubServer). It reads what Volley's CustomMultipartRequest and the Apache
// MultipartEntityBuilder uploads send: text parts and file parts, kept in memory.
package stubserver;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Multipart {

    /** One part; a file part has a filename (possibly empty), a text part has none. */
    record Part(String name, String filename, String contentType, byte[] data) {
        boolean isFile() {
            return filename != null;
        }

        /** The text, in the charset the part's Content-Type names (Apache's StringBody names one), else UTF-8. */
        String text() {
            String charset = param(contentType, "charset");
            return new String(data, charset != null && Charset.isSupported(charset)
                    ? Charset.forName(charset) : StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** The parts of a body, split at the boundary its Content-Type names; IllegalArgumentException if malformed. */
    static List<Part> parse(String contentType, byte[] body) {
        String boundary = param(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) {
            throw new IllegalArgumentException("no boundary in the Content-Type");
        }
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the string search.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String next = "\r\n--" + boundary;
        int pos = all.indexOf("--" + boundary);
        if (pos < 0) {
            throw new IllegalArgumentException("boundary not found");
        }
        pos += boundary.length() + 2;
        List<Part> parts = new ArrayList<>();
        while (!all.startsWith("--", pos)) {
            int headersStart = all.indexOf("\r\n", pos) + 2;
            int headersEnd = all.indexOf("\r\n\r\n", headersStart - 2);
            int end = headersEnd < 0 ? -1 : all.indexOf(next, headersEnd + 4);
            if (headersStart < 2 || end < 0) {
                throw new IllegalArgumentException("a part is not closed by the boundary");
            }
            String disposition = null;
            String type = null;
            for (String line : all.substring(headersStart, Math.max(headersStart, headersEnd)).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    byte[] raw = line.substring(20).getBytes(StandardCharsets.ISO_8859_1);
                    disposition = new String(raw, StandardCharsets.UTF_8);
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (param(disposition, "name") != null) {
                parts.add(new Part(param(disposition, "name"), param(disposition, "filename"), type,
                        all.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1)));
            }
            pos = end + next.length();
        }
        return parts;
    }

    /** The value of a ";"-separated header parameter (boundary, name, filename, charset), unquoted; null if absent. */
    static String param(String header, String key) {
        for (String piece : header == null ? new String[0] : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = piece.substring(eq + 1).trim();
                return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }
}

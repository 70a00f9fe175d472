/*
 * Stand-in for the provider's server (not available here): reads a request's fields by name,
 * whatever the body type (JSON object, url-encoded form or multipart form).
 */
package com.pelvavan.server;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public class Forms {

    /** Fills fields from the body and returns the bytes of a multipart "imageData" file, if any. */
    public static byte[] parse(String contentType, byte[] body, Map<String, String> fields) throws Exception {
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            return multipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), body, fields);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.optString(key));
            }
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return null;
    }

    private static byte[] multipart(String boundary, byte[] body, Map<String, String> fields) {
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] image = null;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            if (headers.contains("filename=")) {
                if (name.equals("imageData")) {
                    image = content.getBytes(StandardCharsets.ISO_8859_1);
                }
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return image;
    }
}

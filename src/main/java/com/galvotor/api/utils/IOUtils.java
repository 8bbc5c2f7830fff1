/*
 * Turns an input stream into an in-memory request body, for uploads such as a post's image.
 */
package com.galvotor.api.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IOUtils {

    /** Reads the stream to its end (and closes it) into a body of the given type. */
    public static RequestBody createRequestBody(MediaType mediaType, InputStream input) {
        // Reads the whole stream into memory in 8192-byte chunks, so the body's length is known
        // before it is sent.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            input.close();
        } catch (IOException e) {
            // A read or close failure comes out as a RuntimeException wrapping the IOException.
            throw new RuntimeException(e);
        }
        return RequestBody.create(mediaType, bytes.toByteArray());
    }
}

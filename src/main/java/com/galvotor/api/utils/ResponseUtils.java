/*
 * Reads the sign-in token and the raw body text out of Retrofit responses.
 */
package com.galvotor.api.utils;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.dto.UserDTO;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class ResponseUtils {

    /** The token the server sends in the X-Auth-Token header, or else in the user's body. */
    public static String extractToken(Response<UserDTO> response) {
        String token = response.headers().get(Galvotor.TOKEN_HEADER);
        // An empty header counts as missing; with no body left, the result is null when the header
        // is absent or "" when it is empty.
        if (StringUtils.isEmpty(token) && response.body() != null) {
            token = response.body().token;
        }
        return token;
    }

    /** The whole body as text. */
    public static String getResponse(ResponseBody body) {
        try {
            // OkHttp reads the whole body here and it can be consumed only once; an IOException is
            // rethrown as GalvotorError so callers handle one error type.
            return body.string();
        } catch (IOException e) {
            throw new GalvotorError(e);
        }
    }
}

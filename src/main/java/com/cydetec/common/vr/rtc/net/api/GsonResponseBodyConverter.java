/*
 * Turns a response body into T with a lenient Gson reader, then closes the body whether parsing
 * succeeds or throws.
 */
package com.cydetec.common.vr.rtc.net.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset CHARSET = Charset.forName("UTF-8");
    private Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public T convert(ResponseBody value) throws IOException {
        return readBody(value);
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter){
        this.gson = gson;
        this.adapter = adapter;
    }

    public T readBody(ResponseBody body) throws IOException {
        // charStream decodes with the charset from Content-Type and falls back to UTF-8.
        JsonReader jsonReader = gson.newJsonReader(body.charStream());
        // Lenient mode lets Gson accept relaxed JSON, such as unquoted names or single-quoted
        // strings, instead of throwing.
        jsonReader.setLenient(true);
        try {
            return adapter.read(jsonReader);
        } finally {
            // Runs even when read throws, so the body is released on malformed JSON.
            Util.closeQuietly(body);
        }
    }

    private T readStream(InputStreamReader inputStreamReader) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(inputStreamReader);
        jsonReader.setLenient(true);
        return adapter.read(jsonReader);
    }
}

/*
 * Turns raw bytes into a String with the platform default charset, logs the text, and parses it as
 * JSON into a CardFileList through the injected Gson.
 */
package ai.dui.sdk.xiaolu.impl.adapter;

import ai.dui.sdk.xiaolu.model.CardFileList;

import android.util.Log;

import com.google.gson.Gson;

public class ListCardFileAdapter implements DataAdapter<CardFileList> {

    private final Gson gson;

    public ListCardFileAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public CardFileList fromByte(byte[] value) {
        final String str = new String(value);

        Log.d("XiaoLuSdk", "card file list: \n" + str);

        return gson.fromJson(str, CardFileList.class);
    }
}

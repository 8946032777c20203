/*
 * Turns raw bytes into a String with the platform default charset, logs the text, and parses it as
 * JSON into a CardDirList through the injected Gson.
 */
package ai.dui.sdk.xiaolu.impl.adapter;

import ai.dui.sdk.xiaolu.model.CardDirList;

import android.util.Log;

import com.google.gson.Gson;

public class ListCardDirAdapter implements DataAdapter<CardDirList> {

    private final Gson gson;

    public ListCardDirAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public CardDirList fromByte(byte[] value) {
        final String str = new String(value);

        Log.d("XiaoLuSdk", "card dir list: \n" + str);

        return gson.fromJson(str, CardDirList.class);
    }
}

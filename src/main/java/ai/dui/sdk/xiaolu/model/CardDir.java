package ai.dui.sdk.xiaolu.model;

import com.google.gson.annotations.SerializedName;

/**
 * One folder of the card, an entry of CardDirList.
 */
public class CardDir {
    @SerializedName("foldername")
    private String name;

    @SerializedName("filecount")
    private int count;

    @Override
    public String toString() {
        return "CardDir{name='" + name + "', count=" + count + '}';
    }
}

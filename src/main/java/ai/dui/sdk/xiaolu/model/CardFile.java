package ai.dui.sdk.xiaolu.model;

import com.google.gson.annotations.SerializedName;

/**
 * One audio file of a card folder, an entry of CardFileList.
 */
public class CardFile {
    @SerializedName("filename")
    private String name;

    @SerializedName("filesize")
    private long size;

    @Override
    public String toString() {
        return "CardFile{name='" + name + "', size=" + size + '}';
    }
}

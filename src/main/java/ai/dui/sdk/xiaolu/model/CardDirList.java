/*
 * Gson target for a folder listing, mapping JSON totalcount to count and folderlist to list.
 * Nothing checks count against the list size, and a missing key leaves its field at 0 or null.
 */
package ai.dui.sdk.xiaolu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardDirList {

    @SerializedName("totalcount")
    private int count;

    @SerializedName("folderlist")
    private List<CardDir> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CardDir> getList() {
        return list;
    }

    public void setList(List<CardDir> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CardDirList{" +
            "count=" + count +
            ", list=" + list +
            '}';
    }
}

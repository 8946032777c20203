/*
 * Gson target for one folder's file listing, mapping foldername, totalcount and filelist onto
 * fields. count comes from the JSON as given and is not derived from list. A key absent from the
 * JSON leaves its field null or 0.
 */
package ai.dui.sdk.xiaolu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardFileList {

    @SerializedName("foldername")
    private String folderName;

    @SerializedName("totalcount")
    private int count;

    @SerializedName("filelist")
    private List<CardFile> list;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CardFile> getList() {
        return list;
    }

    public void setList(List<CardFile> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CardFileList{" +
            "folderName='" + folderName + '\'' +
            ", count=" + count +
            ", list=" + list +
            '}';
    }
}

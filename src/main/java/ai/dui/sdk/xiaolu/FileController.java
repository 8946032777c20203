package ai.dui.sdk.xiaolu;

import ai.dui.sdk.xiaolu.model.CardDirList;
import ai.dui.sdk.xiaolu.model.CardFileList;

/**
 * Audio files stored on a connected card.
 */
public interface FileController {
    void getDirTree(int startPage, int countPerPage, Callback<CardDirList> callback);

    void getCardFiles(String dir, int startPage, int countPerPage, Callback<CardFileList> callback);

    void deleteCardFile(String path, Callback<Boolean> callback);

    void requestCardFileDownload(String fileName, String path, Callback<FileTransport> callback);

    void getRecordingFile(Callback<String> callback);
}

/*
 * Builds the listing requests (GET_AUDIO_DIR and GET_AUDIO_LIST) and the GET_RECORDING_FILE query,
 * and hands each one to the engine with an adapter that decodes the reply, using the shared Gson
 * instance for the lists. Paging arguments are checked before anything is queued: a negative start
 * page or a page size below SIZE_PER_PAGE_MIN fails the callback at once with 401, and nothing is
 * sent.
 */
package ai.dui.sdk.xiaolu.impl;

import ai.dui.sdk.xiaolu.Callback;
import ai.dui.sdk.xiaolu.FileController;
import ai.dui.sdk.xiaolu.FileTransport;
import ai.dui.sdk.xiaolu.impl.adapter.ListCardDirAdapter;
import ai.dui.sdk.xiaolu.impl.adapter.ListCardFileAdapter;
import ai.dui.sdk.xiaolu.impl.adapter.StringAdapter;
import ai.dui.sdk.xiaolu.model.CardDirList;
import ai.dui.sdk.xiaolu.model.CardFileList;
import ai.dui.sdk.xiaolu.model.NoBody;

import com.google.gson.Gson;

public class FileControllerImpl implements FileController {
    private final TransportEngine engine;
    private final Gson gson;
    /**
     * This is the smallest page size the listing methods accept. A countPerPage of 9 fails with
     * 401 before any request is sent.
     */
    private static final int SIZE_PER_PAGE_MIN = 10;

    public FileControllerImpl(TransportEngine engine, Gson gson) {
        this.engine = engine;
        this.gson = gson;
    }

    @Override
    public void getDirTree(int startPage, int countPerPage, Callback<CardDirList> callback) {
        if (startPage < 0 || countPerPage < SIZE_PER_PAGE_MIN) {
            callback.onFailure(401, null);
        } else {
            // Each value goes out as one byte, low byte only. startPage 3 and countPerPage 20 give
            // {0x03, 0x14}, and a count of 300 would go out as 44.
            byte[] data = {(byte) (startPage & 0xFF), (byte) (countPerPage & 0xFF)};
            engine.send(
                    new RequestData.Builder<NoBody>()
                            .cmd(OpCode.GET_AUDIO_DIR)
                            .payload(data)
                            .build(),
                    new CallbackHandler<>(callback, new ListCardDirAdapter(gson))
            );
        }
    }

    @Override
    public void getCardFiles(String dir, int startPage, int countPerPage, Callback<CardFileList> callback) {
        // A null or empty dir also fails with 401, so a null dir never reaches getBytes.
        if (startPage < 0 || countPerPage < SIZE_PER_PAGE_MIN || dir == null || dir.length() == 0) {
            callback.onFailure(401, null);
        } else {
            // dir is encoded with the platform default charset and appended after the two paging
            // bytes, with no terminator or length. For example, "ab" with page 0 and count 10
            // gives {0x00, 0x0A, 0x61, 0x62}.
            byte[] dirBytes = dir.getBytes();
            byte[] data = new byte[dirBytes.length + 2];
            data[0] = (byte) (startPage & 0xFF);
            data[1] = (byte) (countPerPage & 0xFF);
            System.arraycopy(dirBytes, 0, data, 2, dirBytes.length);
            engine.send(
                    new RequestData.Builder<NoBody>()
                            .cmd(OpCode.GET_AUDIO_LIST)
                            .payload(data)
                            .build(),
                    new CallbackHandler<>(callback, new ListCardFileAdapter(gson))
            );
        }
    }

    @Override
    public void deleteCardFile(String path, Callback<Boolean> callback) {

    }

    @Override
    public void requestCardFileDownload(String fileName, String path, Callback<FileTransport> callback) {

    }

    /**
     * This request has no payload and no paging check, and the reply is read as a String.
     */
    @Override
    public void getRecordingFile(Callback<String> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_RECORDING_FILE)
                        .build(),
                new CallbackHandler<>(callback, new StringAdapter())
        );
    }
}

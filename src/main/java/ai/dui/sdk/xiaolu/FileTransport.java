package ai.dui.sdk.xiaolu;

/**
 * A file download from the card, handed to the callback of FileController.requestCardFileDownload.
 */
public interface FileTransport {
}

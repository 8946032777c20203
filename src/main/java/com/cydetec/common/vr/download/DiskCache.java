package com.cydetec.common.vr.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Files in one directory, one per key and slot ("<key>.<index>"). An Editor writes each slot to a
 * ".tmp" file that becomes the entry only on commit, so readers never see half a download.
 */
public class DiskCache {
    private final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    public File getFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    public Editor edit(String key) {
        return new Editor(key);
    }

    public final class Editor {
        private final String key;
        private final List<OutputStream> streams = new ArrayList<>();
        private final List<Integer> indexes = new ArrayList<>();
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        private File tmpFile(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            OutputStream out = new FileOutputStream(tmpFile(index));
            streams.add(out);
            indexes.add(index);
            return out;
        }

        public void commit() throws IOException {
            closeStreams();
            for (int index : indexes) {
                File target = getFile(key, index);
                target.delete();
                if (!tmpFile(index).renameTo(target)) {
                    throw new IOException("cannot commit " + target);
                }
            }
            done = true;
        }

        /**
         * Drops what was written unless commit has run.
         */
        public void abortUnlessCommitted() {
            if (done) {
                return;
            }
            closeStreams();
            for (int index : indexes) {
                tmpFile(index).delete();
            }
            done = true;
        }

        private void closeStreams() {
            for (OutputStream out : streams) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            streams.clear();
        }
    }
}

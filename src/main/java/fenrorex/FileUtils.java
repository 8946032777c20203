/*
 * Blocking file helpers built on java.io streams and StatFs that copy files, append text, write
 * and read whole files as bytes, and measure storage space. Every method catches its own
 * IOException, prints it and reports failure as false, null or 0 instead of throwing, so callers
 * must check the return value.
 */
package fenrorex;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    /**
     * Captured once at class load, so isInExternalStorage compares against this fixed string.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 文件拷贝
     *
     * @param origin  源文件
     * @param redited 目标文件
     */
    public static boolean copyFile(File origin, File redited) {
        if (!origin.exists()) return false;

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // The target is created if missing; FileOutputStream then truncates an existing
            // target, so old contents are replaced rather than merged.
            if (!redited.exists()) {
                redited.createNewFile();
            }
            fis = new FileInputStream(origin);
            fos = new FileOutputStream(redited);
            int size;
            byte[] buff = new byte[8 * 1024];
            // read returns -1 at end of file, which ends the loop; data moves in 8 KB chunks.
            while ((size = fis.read(buff)) > 0) {
                fos.write(buff, 0, size);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isInExternalStorage(String path) {
        // A plain string prefix test: the path is not resolved, so relative paths or ones using ..
        // are judged by their text alone.
        return !TextUtils.isEmpty(path) && path.startsWith(externalRoot);
    }

    /**
     * 文件追加文件txt文件
     *
     * @param path 文件路径
     * @param body 追加内容
     */
    public static boolean appendText(String path, String body) {
        // A null or empty path, or a null or empty body, returns false without touching the disk.
        if (!TextUtils.isEmpty(path) && (body != null ? body.length() : 0) > 0) {
            FileOutputStream fos = null;
            try {
                File f = new File(path);
                if (!f.exists()) {
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    f.createNewFile();
                }
                // Append mode keeps existing content; getBytes uses the platform default charset,
                // not AppPaths.defaultCharset.
                fos = new FileOutputStream(f, true);
                fos.write(body.getBytes());
                fos.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 把文件二进制写入到指定文件内,若是目录文件则删除后重建
     *
     * @param path 文件路径
     * @param body 内容
     */
    public static boolean writeBytes(String path, byte[] body) {
        if (!TextUtils.isEmpty(path) && (body != null ? body.length : 0) > 0) {
            FileOutputStream fos = null;
            boolean result = true;
            try {
                File f = new File(path);
                if (!f.exists()) {
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    f.createNewFile();
                } else if (f.isDirectory()) {
                    f.delete();
                    Logger.debug("crate new file state : " + f.createNewFile());
                }
                // Not in append mode, so any existing file is overwritten from the start.
                fos = new FileOutputStream(f);
                fos.write(body);
                fos.flush();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // True unless an IOException occurred; the input checks above return false before any
            // write.
            return result;
        }

        return false;
    }

    /**
     * get total space, return byte
     *
     * @param filePath path
     * @return size
     */
    public static long getTotalSpace(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                StatFs statFs = new StatFs(filePath);
                // Capacity in bytes is block size times block count, e.g. 4096 × 2,000,000 =
                // 8,192,000,000; long arithmetic keeps sizes above 2 GB from overflowing.
                long blockSize = statFs.getBlockSizeLong();
                long totalBlocks = statFs.getBlockCountLong();
                return blockSize * totalBlocks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zero means an empty path, a missing path or a StatFs failure, not necessarily an empty
        // volume.
        return 0;
    }

    /**
     * getAvailableSpace
     *
     * @param filePath path
     * @return size
     */
    public static long getAvailableSpace(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                StatFs statFs = new StatFs(filePath);
                long blockSize = statFs.getBlockSizeLong();
                // Counts only the blocks available to applications, which can be fewer than the
                // free blocks on the volume.
                long availableBlocks = statFs.getAvailableBlocksLong();
                return blockSize * availableBlocks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取文件二进制
     *
     * @param path 文件路径
     */
    public static byte[] readBytes(String path) {
        byte[] body = null;
        FileInputStream fis = null;
        try {
            File f = new File(path);
            if (f.exists()) {
                fis = new FileInputStream(f);
                // The buffer is sized from available(), which this method takes as the whole file
                // length.
                int byteCount = fis.available();
                if (byteCount > 0) {
                    body = new byte[byteCount];
                    int read = fis.read(body);
                    int more = byteCount - read;
                    // If the first read returns fewer bytes, the rest is read into temp and copied
                    // after them; e.g. 10000 bytes with a first read of 8192 leaves 1808 bytes
                    // placed at offset 8192.
                    if (more > 0) {
                        byte[] temp = new byte[more];
                        System.arraycopy(temp, 0, body, read, fis.read(temp));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null for a missing file, an empty file or a read error.
        return body;
    }
}

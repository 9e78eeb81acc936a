/*
 * Splits a file into numbered pieces in a sibling folder and lists them back in order, for chunked
 * upload. getSplitFile writes the pieces and getLittlefilelist reads them. Both find the folder
 * through chunkDir, so the listing matches a split only when it is given the same absolute path.
 */
package com.zalmevel.app.util.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Cuts a file into pieces for chunked upload. The pieces of &lt;file&gt; are written as
 * &lt;file&gt;_chunks/0, 1, 2 ... next to it.
 */
public class FileCutUtils {

    private static final FileCutUtils INSTANCE = new FileCutUtils();

    public static FileCutUtils getInstance() {
        return INSTANCE;
    }

    private File chunkDir(String filePath) {
        return new File(filePath + "_chunks");
    }

    /** Writes the pieces of file, each at most bufferSize bytes; false on failure. */
    public boolean getSplitFile(File file, long bufferSize) {
        if (file == null || !file.isFile() || bufferSize <= 0) return false;
        File dir = chunkDir(file.getAbsolutePath());
        // An existing folder is emptied first, so pieces from an earlier, longer split don't
        // remain after the new last piece.
        if (dir.exists()) {
            File[] old = dir.listFiles();
            if (old != null) for (File f : old) f.delete();
        } else if (!dir.mkdirs()) {
            return false;
        }
        // Reads go through a buffer of at most 64 KiB, so a 1 MiB piece is copied in 16 reads.
        byte[] buffer = new byte[(int) Math.min(bufferSize, 64 * 1024)];
        try (InputStream in = new FileInputStream(file)) {
            int index = 0;
            long remaining = file.length();
            while (remaining > 0) {
                // Each piece takes bufferSize bytes and the last one takes what is left: a 2.5 MiB
                // file with bufferSize 1 MiB gives pieces 0 and 1 of 1 MiB and piece 2 of 0.5 MiB.
                // An empty file gives no pieces and still returns true.
                long pieceLeft = Math.min(bufferSize, remaining);
                try (OutputStream out = new FileOutputStream(new File(dir, String.valueOf(index)))) {
                    while (pieceLeft > 0) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, pieceLeft));
                        if (n < 0) break;
                        out.write(buffer, 0, n);
                        pieceLeft -= n;
                        remaining -= n;
                    }
                }
                index++;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The pieces of the file at filePath in order, or an empty list. */
    public List<File> getLittlefilelist(String filePath) {
        File[] files = chunkDir(filePath).listFiles();
        if (files == null) return new ArrayList<>();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Names compare as numbers, so piece 10 follows piece 9 instead of piece 1.
                return Integer.compare(Integer.parseInt(a.getName()), Integer.parseInt(b.getName()));
            }
        });
        return new ArrayList<>(Arrays.asList(files));
    }
}

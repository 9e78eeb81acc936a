/*
 * Recognises zip archives by their first four bytes and unpacks them with java.util.zip. unzipAll
 * checks each entry against the canonical target folder and stops with an IOException at the first
 * entry that leaves it; entries already written stay on disk. Directory entries only create
 * folders, while file entries get their parent folders created and are copied in 8 KB chunks.
 */
package com.zalmevel.app.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archives: recognising them and unpacking them (entries that would land outside the target
 * folder are refused).
 */
public class Zip4jUtils {

    /** True when the file starts with the zip signature "PK\3\4". */
    public static boolean isArchiveFile(File file) {
        // Files shorter than four bytes cannot hold the signature, so they are rejected without
        // being opened.
        if (file == null || !file.isFile() || file.length() < 4) return false;
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isArchiveFile(String path) {
        return path != null && isArchiveFile(new File(path));
    }

    public static void unzipAll(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        if (!target.exists() && !target.mkdirs()) throw new IOException("cannot create " + targetDir);
        String base = target.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Canonical paths resolve .. segments, so a name like ../x.txt ends outside base
                // and is refused. The separator appended to base stops a sibling folder such as
                // target2 from passing the prefix test.
                if (!out.getCanonicalPath().startsWith(base)) throw new IOException("entry outside target: " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) parent.mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) os.write(buffer, 0, n);
                }
            }
        }
    }
}

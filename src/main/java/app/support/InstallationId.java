/*
 * Returns an id that stays the same for the app's installation. On the first call a random UUID is
 * written to the file INSTALLATION in the app's files directory, and every call takes the id from
 * that file or from the static cache.
 */
package app.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public abstract class InstallationId {

    public static Object lock = InstallationId.class;
    public static String installationId = null;

    /**
     * The method is synchronized on the class, and lock is that same class, so the inner block
     * re-enters a monitor already held.
     */
    public static synchronized String getInstallationId(Context context) {
        if (installationId == null)
        {
            synchronized (lock)
            {
                if (installationId == null) {
                    File installation = new File(context.getFilesDir(), "INSTALLATION");
                    try {
                        if (!installation.exists()) {
                            writeNewId(installation);
                        }
                        installationId = readId(installation);
                    } catch (Exception e) {
                        // Any IO failure is rethrown unchecked; installationId stays null, so the
                        // next call tries again.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return installationId;
    }

    public static String readId(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    public static void writeNewId(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        // If writing fails, the half-written file is deleted, so a later call writes a new id
        // rather than reading a partial one.
        boolean written = false;
        try {
            out.write(id.getBytes());
            out.close();
            written = true;
        } finally {
            if (!written) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                installation.delete();
            }
        }
    }
}

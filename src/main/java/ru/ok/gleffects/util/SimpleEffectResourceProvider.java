/*
 * Makes an effect's resource pack available on local storage and hands its location to a callback.
 * Each request is queued on a background executor. The executor asks the injected stream provider
 * for the pack's bytes and writes them under the packs directory, in a file or folder named after
 * the effect id's name. Zip streams are unpacked entry by entry into a folder, and other streams
 * are copied as a single file. The callback receives that file, or null when the provider has no
 * data or any step throws.
 */
package ru.ok.gleffects.util;

import android.content.Context;
import android.util.Log;

import b4.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ru.ok.gleffects.EffectRegistry.EffectId;
import ru.ok.gleffects.EffectResourceProvider;

public final class SimpleEffectResourceProvider implements EffectResourceProvider {

    private static final String TAG = "SimpleEffectRp";

    /**
     * Requests run on this pool's threads rather than on the caller's thread.
     */
    private final Executor executor = Executors.newScheduledThreadPool(0);
    private final Context context;
    private final File resourcepacksDir;
    private final ResourcepackStreamProvider resourcepackStreamProvider;

    public interface ResourcepackStreamProvider {
        InputStream openResourcepackStream(EffectId id) throws IOException;
    }

    public SimpleEffectResourceProvider(Context context, File resourcepacksDir,
                                        ResourcepackStreamProvider resourcepackStreamProvider) {
        // Only the application context is kept, so the provider does not hold onto a shorter-lived
        // context that was passed in.
        this.context = context.getApplicationContext();
        this.resourcepacksDir = resourcepacksDir;
        this.resourcepackStreamProvider = resourcepackStreamProvider;
    }

    private File copyResourcepack(Context context, EffectId effectId) {
        File file = new File(resourcepacksDir, effectId.name());
        try (InputStream inputStream = resourcepackStreamProvider.openResourcepackStream(effectId)) {
            // Removes a leftover plain file or empty folder at the target path before anything new
            // is written there.
            file.delete();
            // A null stream means the effect has no pack, and the caller then receives null.
            if (inputStream == null) {
                new StringBuilder().append("The ").append(effectId).append("(").append(effectId.id).append(") has no resources");
                return null;
            } else {
                // A 512 KiB copy buffer of 524288 bytes, reused for every entry.
                byte[] buf = new byte[1024 * 512];
                int readed;
                if (inputStream instanceof ZipInputStream) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The trailing separator stops a sibling folder such as packX from passing the
                    // prefix test for folder pack; for example, entry "../B/x" under /d/A resolves
                    // to /d/B/x, which lacks the prefix /d/A/ and is skipped.
                    String packDirPath = file.getCanonicalPath() + File.separator;
                    for (ZipEntry zipEntry = ((ZipInputStream) inputStream).getNextEntry(); zipEntry != null; zipEntry = ((ZipInputStream) inputStream).getNextEntry()) {
                        String entryName = file.getAbsolutePath() + File.separator + zipEntry.getName();
                        // entries that would land outside the pack directory are skipped
                        if (!new File(entryName).getCanonicalPath().startsWith(packDirPath)) {
                            ((ZipInputStream) inputStream).closeEntry();
                            continue;
                        }
                        if (zipEntry.isDirectory()) {
                            new File(entryName).mkdir();
                        } else {
                            try (FileOutputStream fos = new FileOutputStream(entryName)) {
                                // On a ZipInputStream, read returns -1 at the end of the current
                                // entry, so this loop copies exactly one entry.
                                while (-1 != (readed = inputStream.read(buf))) {
                                    fos.write(buf, 0, readed);
                                }
                            }
                        }
                        ((ZipInputStream) inputStream).closeEntry();
                    }
                    ((ZipInputStream) inputStream).closeEntry();
                } else {
                    // Plain streams need the parent packs directory to exist; if it cannot be
                    // created, the exception is handled by the catch below.
                    if (!resourcepacksDir.exists() && !resourcepacksDir.mkdirs()) {
                        throw new IOException("Failed to create dir(s) " + resourcepacksDir);
                    }
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        while (-1 != (readed = inputStream.read(buf))) {
                            fos.write(buf, 0, readed);
                        }
                    }
                }
                return file;
            }
        } catch (Exception e) {
            // Any failure, including an IO error from the provider, is logged, and the partial
            // output is deleted before null is returned.
            Log.e(TAG, "Failed to copy resource pack " + effectId + " to " + file, e);
            file.delete(); // delete if fails to copy pack
            return null;
        }
    }

    @Override
    public void getEffectResourcepackFile(EffectId effectId, ResultCallback<File> callback) {
        // The callback runs on the executor's thread, not on the thread that made the request.
        executor.execute(() -> callback.accept(copyResourcepack(context, effectId)));
    }
}

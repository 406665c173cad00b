/*
 * Joins a list of recorded clips into one mp4 on a background executor, keeping at most one
 * current task behind a shared lock. enqueue normalizes the items, then either reuses the current
 * task when its items match or cancels it and starts a new Task, whose constructor schedules
 * runJoin. runJoin picks a music join, a plain copy or a concatenation, then stores either the
 * output File or the caught Exception as the result. It ends by calling completeTask, which hands
 * the result to the task's callback once, and only if that task is still current and not canceled.
 */
package com.vk.storycamera;

import android.text.TextUtils;

import com.vk.core.concurrent.AppExecutors;
import com.vk.core.files.FileUtils;
import com.vk.core.files.PrivateFiles;
import com.vk.core.files.PrivateSubdir;
import com.vk.dto.common.clips.ClipVideoItem;
import com.vk.dto.music.StoryMusicInfo;
import com.vk.media.MediaUtils;
import com.vk.metrics.eventtracking.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.MusicVideoJoiner;
import xsna.PrivateFilesHolder;
import xsna.VideoConcatenator;
import xsna.VideoCropper;

public final class ClipsJoinController {
    public static final Companion Companion = new Companion(null);
    /**
     * The task enqueue last started or reused; read and replaced only while holding lock.
     */
    public ClipsJoinController.Task currentTask = null;
    public final Object lock = new Object();

    /**
     * Compares each file's video size and mime type, and audio sample rate, channel count and mime
     * type, against the file before it, and reports a mismatch to ErrorReporter without throwing.
     * A pair is skipped when either side's info is null, and that null then becomes the next
     * previous value, so with files A, B and C where B's info is null, A and C are never compared.
     */
    public final void verifyFormatCompatibility(List<String> files) {
        if (files.isEmpty()) {
            return;
        }

        boolean hadError = false;
        MediaUtils.Helper mediaUtil = MediaUtils.INSTANCE;
        MediaUtils.MediaInfo mediaInfoPrev = mediaUtil.getMediaInfo(files.get(0));
        MediaUtils.AudioInfo audioInfoPrev = mediaUtil.getAudioInfo(files.get(0), true);
        int sz = files.size();
        for (int i = 1; i < sz; i++) {
            final MediaUtils.Helper mediaUtil2 = MediaUtils.INSTANCE;
            MediaUtils.MediaInfo mediaInfo = mediaUtil2.getMediaInfo(files.get(i));
            MediaUtils.AudioInfo audioInfo = mediaUtil2.getAudioInfo(files.get(i), true);

            if ((mediaInfoPrev != null && mediaInfo != null) && (mediaInfoPrev.getWidth() != mediaInfo.getWidth() || mediaInfoPrev.getHeight() != mediaInfo.getHeight() || !Intrinsics.areEqual(mediaInfoPrev.getMimeType(), mediaInfo.getMimeType()))) {
                hadError = true;
                ErrorReporter.INSTANCE.report(new ClipsJoinIncompatibleFormatsException(mediaInfoPrev + " | " + mediaInfo));
            }
            if (audioInfoPrev != null && audioInfo != null) {
                if (audioInfoPrev.getSampleRate() != audioInfo.getSampleRate() || audioInfoPrev.getChannelCount() != audioInfo.getChannelCount() || !Intrinsics.areEqual(audioInfoPrev.getMimeType(), audioInfo.getMimeType())) {
                    hadError = true;
                    ErrorReporter.INSTANCE.report(new ClipsJoinIncompatibleFormatsException(audioInfoPrev + " | " + audioInfo));
                }
            }

            // Both checks run for a pair before stopping, so one pair can produce two reports, but
            // no later pairs are checked.
            if (hadError) {
                break;
            }
            mediaInfoPrev = mediaInfo;
            audioInfoPrev = audioInfo;
        }
    }

    public final PrivateFiles getPrivateFiles() {
        return PrivateFilesHolder.INSTANCE.getPrivateFiles();
    }

    /**
     * Called from runJoin on the background thread and from enqueue on the caller's thread. The
     * callback is taken and cleared under lock, so only one of these calls can deliver it, and it
     * is invoked after the lock is released. A task that is no longer current gets no callback; a
     * canceled one also has its output File deleted.
     */
    public final void completeTask(ClipsJoinController.Task task) {
        Function1<Object, Unit> callback;
        synchronized (lock) {
            Task currentTask = this.currentTask;
            if (!Intrinsics.areEqual(currentTask, task) || task.isCanceled()) {
                if (task.isCanceled()) {
                    task.deleteOutput();
                }
                callback = null;
            } else {
                callback = task.getCallback();
                if (callback != null) {
                    new StringBuilder().append("Finished ").append(currentTask);
                    task.setCallback(null);
                }
            }
        }
        if (callback != null) {
            callback.invoke(task.getResult());
        }
    }

    /**
     * isFixedOrientation becomes the task's useCrop. Matching looks only at the normalized items,
     * not at either flag, so a task started with other flags is reused when its items match.
     */
    public final void enqueue(List<ClipVideoItem> items, boolean isFixedOrientation, boolean addMusic, Function1<Object, Unit> callback) {
        Task oldTask;
        ArrayList<ClipVideoItem> newItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for(ClipVideoItem item: items) {
            // A crop factor of 1 or less is normalised to 0 before comparing, so all such values
            // match each other. Only the crop factor is replaced.
            newItems.add(item.copy(item.getPath(), item.getStartMs(), item.getEndMs(), item.getSpeed(), item.getCropFactor() <= 1 ? 0 : item.getCropFactor(), item.getCropOffset(), item.getMusicInfo()));
        }

        synchronized(lock) {
            oldTask = currentTask;
            // A matching task with no result yet is still running: a non-null new callback
            // replaces its old one, otherwise the old one stays.
            if(oldTask != null && oldTask.matchesItems(newItems)) {
                Object result = oldTask.getResult();
                if(result == null) {
                    new StringBuilder().append("Has running ").append(oldTask);
                    if(callback != null) {
                        oldTask.setCallback(callback);
                    }
                    oldTask = null;
                } else {
                    boolean hasResult = true;
                    // An Exception result counts as finished and is delivered as it is; a File
                    // result counts only while the file still exists, otherwise the task is
                    // canceled and the join is run again.
                    if(!(result instanceof Exception)) {
                        if (!(result instanceof File) || !FileUtils.exists((File) result)) {
                            hasResult = false;
                        }
                    }
                    if(hasResult) {
                        // The finished task is handed to completeTask below to deliver its result.
                        new StringBuilder().append("Has completed ").append(oldTask);
                        if(callback != null) {
                            oldTask.setCallback(callback);
                        }
                    } else {
                        oldTask.cancel(true);
                        currentTask = new Task(newItems, isFixedOrientation, addMusic, callback);
                        oldTask = null;
                    }
                }
            } else {
                // A different item list cancels the old task, deleting its output if a File result
                // already exists, before the new one starts.
                if(oldTask != null) {
                    oldTask.cancel(true);
                }
                currentTask = new Task(newItems, isFixedOrientation, addMusic, callback);
                oldTask = null;
            }
        }
        // oldTask stays non-null only for a matching finished task, whose result completeTask then
        // delivers to its current callback.
        if(oldTask != null) {
            this.completeTask(oldTask);
        }
    }

    /**
     * One join run over a fixed item list. canceled and result are atomics because the background
     * thread writes them while enqueue and completeTask read them on other threads. result is null
     * while running, then holds the output File or the caught Exception.
     */
    public final class Task {
        public final boolean addMusic;
        public final ArrayList<ClipVideoItem> items;
        public Function1<Object, Unit> callback;
        public final AtomicBoolean canceled;
        public final AtomicReference<Object> result;
        public final boolean useCrop;

        /**
         * runJoin is scheduled at the end of construction. enqueue builds a task while holding
         * lock and assigns currentTask before releasing it, so even a join that finishes at once
         * waits in completeTask until the task is current.
         */
        public Task(List<ClipVideoItem> itemList, boolean useCrop, boolean addMusic, Function1<Object, Unit> callback) {
            this.useCrop = useCrop;
            this.addMusic = addMusic;
            this.callback = callback;

            items = new ArrayList<>();
            canceled = new AtomicBoolean(false);
            result = new AtomicReference<>();

            items.addAll(itemList);
            AppExecutors.INSTANCE.getBackgroundExecutor().execute(() -> {
                this.runJoin(itemList);
            });
        }

        private final void runJoin(List<ClipVideoItem> itemList) {
            new StringBuilder().append("Started ").append(this);
            // The format check only reports mismatches; the join goes on regardless.
            try {
                ArrayList<String> files = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(itemList, 10));
                for(ClipVideoItem item : itemList) {
                    files.add(item.getPath());
                }
                verifyFormatCompatibility(files);
            } catch (Throwable ignored) {
            }

            boolean joinSameFormat;
            // The item list must hold at least one item, as get(0) throws otherwise and no result
            // is set. Only the first item's music decides the path: music is mixed in when that
            // item has unmuted music and addMusic is set.
            ClipVideoItem firstItem = itemList.get(0);
            AtomicReference<Object> result;

            joinSameFormat = firstItem.getMusicInfo() == null || firstItem.getMusicInfo().isMuted();
            if(!joinSameFormat && this.addMusic) {
                PrivateFiles privateFiles = getPrivateFiles();
                File output = privateFiles.createFile(PrivateSubdir.STORIES, null, "mp4");
                MusicVideoJoiner.Builder joiner = new MusicVideoJoiner.Builder(output, canceled);
                for(ClipVideoItem item : itemList) {
                    StoryMusicInfo music = item.getMusicInfo();
                    String musicPath = music == null ? null : music.getFilePath();
                    StoryMusicInfo music2 = item.getMusicInfo();
                    long musicStart = music2 == null ? 0L : music2.getStartMs();

                    // Each clip, cropped first when useCrop is set, is added with its own music
                    // file and start, or null and 0 when it has no music.
                    joiner.addClip( useCrop ? cropToTempFile(item).getAbsolutePath() : item.getPath(), item.getStartMs(), musicPath, musicStart, item.getEndMs(), item.getSpeed());
                }
                result = this.result;
                Object outcome;
                try {
                    // When canceled before the run, output is still stored as the result, and the
                    // check after result.set then deletes it.
                    if (!isCanceled()) {
                        joiner.build().run();
                    }
                    outcome = output;
                } catch (Exception error) {
                    outcome = error;
                    ErrorReporter.INSTANCE.report(new RuntimeException("Failed to join videos with music", error));
                    FileUtils.delete(output);
                }
                result.set(outcome);
                if (isCanceled()) {
                    FileUtils.delete(output);
                }
            } else {
                File outputFile;
                if(CollectionsKt.firstOrNull(itemList) != null) {
                    PrivateFiles privateFiles = getPrivateFiles();
                    outputFile = privateFiles.createFile(PrivateSubdir.CLIPS_VIDEO, null, "mp4");
                } else {
                    PrivateFiles privateFiles = getPrivateFiles();
                    outputFile = privateFiles.createFile(PrivateSubdir.MEDIA, null, "mp4");
                }
                File output = outputFile;
                if(itemList.size() == 1) {
                    result = this.result;
                    Object outcome;
                    try {
                        if (!isCanceled()) {
                            final String input;
                            if (useCrop) {
                                input = cropToTempFile(itemList.get(0)).getAbsolutePath();
                            } else {
                                input = itemList.get(0).getPath();
                            }
                            // One item needs no joining: the source, or its cropped temp copy, is
                            // copied straight to output.
                            FileUtils.copy(new File(input), output);
                        }
                        outcome = output;
                    } catch (Exception error) {
                        outcome = error;
                        ErrorReporter.INSTANCE.report(new RuntimeException("Failed to copy file", error));
                        FileUtils.delete(output);
                    }
                    result.set(outcome);
                } else {
                    String output1 = output.getAbsolutePath();
                    ArrayList<String> input = new ArrayList<>();
                    for(ClipVideoItem item : itemList) {
                        String inputFile = null;
                        // Items with an empty path are left out, so the concatenation can have
                        // fewer inputs than itemList.
                        if(item.getPath().length() > 0) {
                            inputFile = useCrop ? cropToTempFile(item).getAbsolutePath() : item.getPath();
                        }
                        if(inputFile != null) {
                            input.add(inputFile);
                        }
                    }

                    result = this.result;
                    Object outcome;
                    try {
                        if (!isCanceled()) {
                            new VideoConcatenator(input, output1, canceled).run();
                        }
                        outcome = output;
                    } catch (Exception error) {
                        outcome = error;
                        ErrorReporter.INSTANCE.report(new RuntimeException("Failed to join videos", error));
                        FileUtils.delete(output);
                    }
                    result.set(outcome);
                }
                // A cancel that arrived after the result was set deletes the file here;
                // deleteOutput in cancel covers only results that already existed.
                if (isCanceled()) {
                    FileUtils.delete(output);
                }
            }
            new StringBuilder().append("Completed ").append(this);
            // Runs after result is set, so the callback always sees the final File or Exception.
            completeTask(this);
        }

        /**
         * Crops into a new temp file using the clip's crop factor and offset. Any Throwable is
         * rethrown unchanged through sneakyThrow, so checked exceptions reach runJoin's catch
         * blocks without being declared.
         */
        public final File cropToTempFile(ClipVideoItem clip) {
            try {
                File cropped = FileUtils.createTempFile();
                File file = new File(clip.getPath());
                VideoCropper.crop(file, cropped, clip.getCropFactor(), clip.getCropOffset());
                return cropped;
            } catch (Throwable error) {
                throw sneakyThrow(error);
            }
        }

        /**
         * The flag set here is the one runJoin checks and hands to the music joiner and the
         * concatenator; when deleteFiles is true, the output is deleted only if a File result
         * already exists.
         */
        public final void cancel(boolean deleteFiles) {
            canceled.set(true);
            if(deleteFiles) deleteOutput();
            new StringBuilder().append("Canceled ").append(this);
        }

        public final boolean isCanceled() {
            return canceled.get();
        }

        public final Object getResult() {
            return result.get();
        }

        public final void deleteOutput() {
            Object result = this.result.get();
            if(result != null && result instanceof File) {
                FileUtils.delete((File) result);
                new StringBuilder().append("Output file was deleted for ").append(this);
            }
        }

        public final Function1<Object, Unit> getCallback() {
            return callback;
        }

        public final void setCallback(Function1<Object, Unit> callback) {
            this.callback = callback;
        }

        /**
         * Items must match in count and pairwise in the same order.
         */
        public final boolean matchesItems(List<ClipVideoItem> outputItems) {
            if(outputItems.size() != items.size()) return false;

            int count = outputItems.size();

            for(int i = 0; i < count; i++) {
                ClipVideoItem outputItem = outputItems.get(i);
                ClipVideoItem inputItem = items.get(i);

                if(!isSameItem(outputItem, inputItem)) return false;

            }
            return true;
        }

        /**
         * After the equals shortcut, compares start, end, speed, path, music file path and music
         * start; crop factor, crop offset and muted state are not compared, so two items that
         * differ only in crop offset match.
         */
        public final boolean isSameItem(ClipVideoItem o1, ClipVideoItem o2) {
            if(Intrinsics.areEqual(o1, o2)) return true;

            if((o1.getStartMs() != o2.getStartMs() || o1.getEndMs() != o2.getEndMs() || o1.getSpeed() != o2.getSpeed()) || !TextUtils.equals(o1.getPath(), o2.getPath())) {
                return false;
            }

            String musicVk1;
            long musicStart1;
            StoryMusicInfo music1 = o1.getMusicInfo();
            musicVk1 = music1 == null ? null : music1.getFilePath();
            StoryMusicInfo music2 = o1.getMusicInfo();
            musicStart1 = music2 == null ? 0L : music2.getStartMs();

            String musicVk2;
            long musicStart2;

            StoryMusicInfo music3 = o2.getMusicInfo();
            musicVk2 = music3 == null ? null : music3.getFilePath();
            StoryMusicInfo music4 = o2.getMusicInfo();
            musicStart2 = music4 == null ? 0L : music4.getStartMs();

            if(musicStart1 != musicStart2) return false;
            return TextUtils.equals(musicVk1, musicVk2);
        }

        /**
         * finished means any result is set; fail means that result is an Exception.
         */
        public String toString() {
            String hash = Integer.toHexString(hashCode());
            boolean finished = getResult() != null;
            boolean fail = getResult() instanceof Exception;
            return "Task@" + hash + "{items=" + items.size() + ", useCrop=" + useCrop + ", muxMusic=" + addMusic + ", callback=" + callback + ", canceled=" + canceled + ", finished=" + finished + ", fail=" + fail + '}';
        }

        // Rethrows a checked exception without declaring it.
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original Throwable is thrown as it is.
            throw (T) thrown;
        }
    }

    /**
     * Built only by verifyFormatCompatibility and passed to ErrorReporter; its message joins the
     * two mismatched infos with " | ".
     */
    public static final class ClipsJoinIncompatibleFormatsException extends RuntimeException {
        public ClipsJoinIncompatibleFormatsException(String message) {
            super(message);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

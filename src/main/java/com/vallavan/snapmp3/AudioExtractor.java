package com.vallavan.snapmp3;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.vallavan.snapmp3.List_view.Contarct;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Copies the chosen tracks of each source, between two times, into an MP4 container with
 * MediaExtractor and MediaMuxer. The statics are the ones in use, so MainActivity's cancel can
 * release them and end the copy.
 */
public class AudioExtractor {
    public static MediaExtractor extractor;
    public static MediaMuxer mediaMuxer;
    /**
     * Each copy call overwrites these three, so they always refer to the copy started last.
     */
    public static MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Every sample must fit in this buffer of 1,048,576 bytes.
     */
    private static final int BUFFER = 1024 * 1024;
    /**
     * Toasts and progress rows are touched only on the main looper, so everything for the UI is
     * posted here.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Source i goes into output i, advancing row i of MainActivity.List_view; -1 for startMs or
     * endMs means from the start or to the end. Each finished file is recorded in the history; an
     * empty one is deleted with a warning.
     */
    public void genVideoUsingMuxer(Context context, ArrayList<String> sources, ArrayList<String> outputs, int startMs, int endMs, boolean useAudio, boolean useVideo) throws IOException {
        // sources and outputs are paired by index, so outputs needs at least as many entries as
        // sources.
        for (int i = 0; i < sources.size(); i++) {
            copy(sources.get(i), outputs.get(i), startMs, endMs, useAudio, useVideo, i);
            File file = new File(outputs.get(i));
            // length() is 0 both for a missing file and for one left empty when copy found no
            // chosen track and returned before writing.
            if (file.length() > 0) {
                // The insert runs on the calling thread, and a Room database built without
                // allowMainThreadQueries rejects that on the main thread.
                MainActivity.data_name.kerols().insert(new Contarct(file.getName(), Converter.koko(file.length()), file.getPath(), new Date()));
            } else {
                file.delete();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.warning(context, context.getString(R.string.sorry)).show();
                    }
                });
            }
        }
    }

    /** Copies one source; row is the progress row to advance, or -1 for none. */
    public static void copy(String source, String output, int startMs, int endMs, boolean useAudio, boolean useVideo, int row) throws IOException {
        // The new extractor is stored in the static before opening the source, so a cancel can
        // release it even while the source is opening.
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(source);
            mediaMuxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps the extractor's track index to the muxer's. Skipped tracks make the two differ:
            // with video at 0 skipped, audio at 1 becomes muxer track 0.
            HashMap<Integer, Integer> tracks = new HashMap<>();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if ((useAudio && mime.startsWith("audio/")) || (useVideo && mime.startsWith("video/"))) {
                    extractor.selectTrack(i);
                    // Every addTrack has to come before mediaMuxer.start().
                    tracks.put(i, mediaMuxer.addTrack(format));
                }
            }
            // Nothing chosen: the muxer is never started, and the finally block still releases
            // both.
            if (tracks.isEmpty()) {
                return;
            }
            // A negative startMs such as -1 counts as 0. For example, 1500 ms gives 1,500,000 µs.
            long startUs = Math.max(0, startMs) * 1000L;
            if (startMs > 0) {
                // The closest sync sample can lie before startUs. Such samples are clamped to time
                // 0 below.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER);
            mediaMuxer.start();
            int progress = 0;
            while (true) {
                buffer.clear();
                bufferInfo.offset = 0;
                // readSampleData returns a negative size at the end of the stream, which ends the
                // loop.
                bufferInfo.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // Only a positive endMs limits the copy, so -1 and 0 mean to the end. The long
                // multiply keeps endMs * 1000 from overflowing, e.g. 5000 gives 5,000,000 µs.
                if (bufferInfo.size < 0 || (endMs > 0 && time > endMs * 1000L)) {
                    break;
                }
                // Shifts times so the output starts at 0. A sample at 2,300,000 µs with startUs
                // 1,500,000 is written at 800,000.
                bufferInfo.presentationTimeUs = Math.max(0, time - startUs);
                bufferInfo.flags = extractor.getSampleFlags();
                // The extractor only returns samples of selected tracks, and each of those has an
                // entry in tracks.
                mediaMuxer.writeSampleData(tracks.get(extractor.getSampleTrackIndex()), buffer, bufferInfo);
                // Progress counts bytes written, not a percentage.
                progress += bufferInfo.size;
                if (row >= 0) {
                    // The runnable needs a fixed copy, because progress keeps changing.
                    final int done = progress;
                    // The rows are added and shown on the main thread, so they advance there too.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The row may be gone by the time this runs, for example when the list
                            // was cleared in between.
                            if (row < MainActivity.List_view.size()) {
                                MainActivity.List_view.get(row).setSetProgess(done);
                            }
                            if (MainActivity.adpter != null) {
                                MainActivity.adpter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                // Advancing only after the write is needed because the same buffer is reused for
                // the next sample.
                extractor.advance();
            }
            // Only reached when the loop ends normally. An exception skips stop and goes straight
            // to release.
            mediaMuxer.stop();
        } finally {
            // Runs on every exit, including the early return and a failed read or write.
            extractor.release();
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
        }
    }
}

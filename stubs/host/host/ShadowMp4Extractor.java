// Host stand-in, for Robolectric only: Robolectric's own MediaExtractor gives every sample the
// time 0 and cannot seek, so a cut's range would not show. This one reads the real MP4 file with
// mp4parser: its tracks and formats, sample bytes, times in microseconds, sync flags and seekTo.
package host;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Replays an MP4 through MediaExtractor calls with mp4parser: setDataSource precomputes each
 * track's sample start times in microseconds, and reads interleave the selected tracks by taking
 * whichever next sample starts earliest.
 */
@Implements(MediaExtractor.class)
public class ShadowMp4Extractor {
    private List<Track> tracks;
    private long[][] times;
    private int[] next;
    private final TreeSet<Integer> selected = new TreeSet<>();

    @Implementation
    protected void setDataSource(String path) throws IOException {
        tracks = MovieCreator.build(path).getTracks();
        times = new long[tracks.size()][];
        next = new int[tracks.size()];
        for (int t = 0; t < tracks.size(); t++) {
            long[] durations = tracks.get(t).getSampleDurations();
            long timescale = tracks.get(t).getTrackMetaData().getTimescale();
            times[t] = new long[durations.length];
            long time = 0;
            for (int i = 0; i < durations.length; i++) {
                times[t][i] = time * 1_000_000 / timescale;
                time += durations[i];
            }
        }
    }

    @Implementation
    protected int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        SampleEntry entry = tracks.get(index).getSampleEntries().get(0);
        // Audio tracks are always reported as AAC and all others as AVC, whatever the file holds,
        // where MediaExtractor gives each track's real MIME type.
        MediaFormat format = entry instanceof AudioSampleEntry
                ? MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, (int) ((AudioSampleEntry) entry).getSampleRate(), ((AudioSampleEntry) entry).getChannelCount())
                : MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, ((VisualSampleEntry) entry).getWidth(), ((VisualSampleEntry) entry).getHeight());
        format.setLong(MediaFormat.KEY_DURATION, tracks.get(index).getDuration() * 1_000_000 / tracks.get(index).getTrackMetaData().getTimescale());
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
        selected.add(index);
    }

    /** Every selected track goes to its last sync sample at or before the time. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        // The mode argument is ignored here, while MediaExtractor also honors the next-sync and
        // closest-sync modes.
        for (int t : selected) {
            next[t] = 0;
            for (int i = 0; i < times[t].length && times[t][i] <= timeUs; i++) {
                if (sync(t, i)) {
                    next[t] = i;
                }
            }
        }
    }

    private boolean sync(int track, int sample) {
        long[] syncSamples = tracks.get(track).getSyncSamples();
        return syncSamples == null || Arrays.binarySearch(syncSamples, sample + 1L) >= 0;
    }

    /** The selected track whose next sample comes first, or -1 at the end. */
    private int current() {
        int found = -1;
        for (int t : selected) {
            if (next[t] < times[t].length && (found < 0 || times[t][next[t]] < times[found][next[found]])) {
                found = t;
            }
        }
        return found;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        int t = current();
        if (t < 0) {
            return -1;
        }
        ByteBuffer sample = tracks.get(t).getSamples().get(next[t]).asByteBuffer();
        int size = sample.remaining();
        buffer.position(offset);
        buffer.put(sample);
        return size;
    }

    @Implementation
    protected long getSampleTime() {
        int t = current();
        return t < 0 ? -1 : times[t][next[t]];
    }

    @Implementation
    protected int getSampleFlags() {
        int t = current();
        return t >= 0 && sync(t, next[t]) ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return current();
    }

    @Implementation
    protected boolean advance() {
        int t = current();
        if (t < 0) {
            return false;
        }
        next[t]++;
        return current() >= 0;
    }

    @Implementation
    protected void release() {
    }
}

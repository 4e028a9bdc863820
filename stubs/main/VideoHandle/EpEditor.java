// Stand-in for the ffmpeg-based video joiner, which no registry here serves: it joins the clips
// with mp4parser, without re-encoding, so width, height, frame rate and bit rate are not applied.
package VideoHandle;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EpEditor {
    public static class OutputOption {
        final String path;
        public int frameRate;
        public int bitRate;
        int width;
        int height;

        public OutputOption(String path) {
            this.path = path;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Appends the clips' tracks of each kind one after another into the output, reporting a
     * fraction after each clip, then success; any error reports failure.
     */
    public static void merge(List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        try {
            Map<String, List<Track>> kinds = new LinkedHashMap<>();
            for (int i = 0; i < videos.size(); i++) {
                EpVideo video = videos.get(i);
                for (Track track : MovieCreator.build(video.path).getTracks()) {
                    kinds.computeIfAbsent(track.getHandler(), k -> new ArrayList<>()).add(clip(track, video));
                }
                listener.onProgress((i + 1f) / (videos.size() + 1f));
            }
            Movie movie = new Movie();
            for (List<Track> tracks : kinds.values()) {
                movie.addTrack(new AppendTrack(tracks.toArray(new Track[0])));
            }
            Container container = new DefaultMp4Builder().build(movie);
            try (FileOutputStream out = new FileOutputStream(option.path)) {
                container.writeContainer(out.getChannel());
            }
            listener.onProgress(1f);
            listener.onSuccess();
        } catch (IOException | RuntimeException e) {
            listener.onFailure();
        }
    }

    /** The samples whose start lies in [clipStart, clipStart + clipLength) seconds. */
    private static Track clip(Track track, EpVideo video) {
        if (video.clipLength < 0) {
            return track;
        }
        long timescale = track.getTrackMetaData().getTimescale();
        long from = (long) (video.clipStart * timescale);
        long to = (long) ((video.clipStart + video.clipLength) * timescale);
        long[] durations = track.getSampleDurations();
        long time = 0;
        int first = durations.length;
        int last = durations.length;
        for (int i = 0; i < durations.length; i++) {
            if (time >= from && first == durations.length) {
                first = i;
            }
            if (time >= to) {
                last = i;
                break;
            }
            time += durations[i];
        }
        return new ClippedTrack(track, first, Math.max(first, last));
    }
}

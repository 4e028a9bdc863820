/*
 * Joins several MP4 files into one with mp4parser. Each source is loaded, every track whose
 * handler is "soun" or "vide" is collected into a per-kind list in source order, and each
 * non-empty list becomes one AppendTrack in a new movie. The movie is then built into a container
 * and written to outFile through the static channel fc. An IOException from loading a source
 * propagates to the caller. A NoSuchElementException or NoSuchMethodError during building or
 * writing is logged and outFile is deleted, while an OutOfMemoryError or NoSuchMethodError during
 * loading is logged and shown as a toast on the main thread.
 */
package com.vallavan.snapmp3.List_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.vallavan.snapmp3.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

public class marage_mp4 {
    /**
     * Bound to the main looper, so the error toast is shown on the UI thread whatever thread
     * called GetVideoTrack.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    public static FileChannel fc;

    /**
     * sources are file paths, and their list order is the playback order in the output; an empty
     * list produces a movie with no tracks.
     */
    public static void GetVideoTrack(ArrayList<String> sources, File outFile, final Context context) throws IOException {
        try {
            List<Movie> listMovies = new ArrayList<>();
            List<Track> soundTracks = new LinkedList<>();
            List<Track> videoTracks = new LinkedList<>();
            for (int i = 0; i < sources.size(); i++) {
                listMovies.add(MovieCreator.build(sources.get(i)));
            }
            for (Movie m : listMovies) {
                for (Track track : m.getTracks()) {
                    // Tracks with any other handler, such as subtitle or hint tracks, are not
                    // carried into the output.
                    if (track.getHandler().equals("soun")) {
                        soundTracks.add(track);
                    }
                    if (track.getHandler().equals("vide")) {
                        videoTracks.add(track);
                    }
                }
            }

            Movie movie = new Movie();
            // Only kinds that actually occur are added, so audio-only sources produce an
            // audio-only file.
            if (!soundTracks.isEmpty()) {
                movie.addTrack(new AppendTrack(soundTracks.toArray(new Track[soundTracks.size()])));
                Log.e("TAG", "GetVideoTrack:  " + soundTracks.size());
            }
            if (!videoTracks.isEmpty()) {
                movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                Log.e("TAG", "GetVideoTrack:  " + videoTracks.size());
            }
            try {
                Container twoTracksMp4 = new DefaultMp4Builder().build(movie);
                // The "rws" mode makes every write go synchronously to storage. The file is
                // truncated first, so a longer existing file keeps no trailing bytes.
                fc = new RandomAccessFile(outFile.getPath(), "rws").getChannel();
                // fc is static, so concurrent calls share and overwrite the same channel. It is
                // closed whether or not writeContainer throws.
                try {
                    fc.truncate(0);
                    twoTracksMp4.writeContainer(fc);
                } finally {
                    fc.close();
                }
            } catch (NoSuchElementException | NoSuchMethodError e1) {
                Log.e("TAG", "GetVideoTrack: error");
                // No partial movie is left for the caller to take as written.
                outFile.delete();
            }
        } catch (OutOfMemoryError | NoSuchMethodError ee) {
            // Outer handler for failures before the build, chiefly while sources are loaded; it
            // leaves any existing outFile untouched.
            Log.e("TAG", "GetVideoTrack: error");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}

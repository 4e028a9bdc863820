package com.vallavan.snapmp3;

import android.content.Context;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Joins the sound of several videos into one file, one after another, with mp4parser. */
public class AppendExample {
    /**
     * Only tracks whose handler is "soun" are kept, in the order of sources and then of their
     * tracks, so the output plays the sources one after another in list order.
     */
    public static void GetVideoTrack(ArrayList<String> sources, File outFile, Context context) throws IOException {
        List<Track> sound = new ArrayList<>();
        for (String source : sources) {
            for (Track track : MovieCreator.build(source).getTracks()) {
                if (track.getHandler().equals("soun")) {
                    sound.add(track);
                }
            }
        }
        // With no sound in any source this returns before outFile is opened, so the file is
        // neither created nor emptied.
        if (sound.isEmpty()) {
            return;
        }
        Movie movie = new Movie();
        movie.addTrack(new AppendTrack(sound.toArray(new Track[0])));
        Container container = new DefaultMp4Builder().build(movie);
        // The stream is closed even when writing the container throws.
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            container.writeContainer(out.getChannel());
        }
    }
}

package com.vallavan.snapmp3.videos;

import com.vallavan.snapmp3.AudioExtractor;

import java.io.IOException;

/** Cuts one video: the range from startMs to endMs, with the sound and picture as chosen. */
public class CutVideo {
    public void genVideoUsingMuxer(String src, String dst, int startMs, int endMs, boolean sound, boolean picture) throws IOException {
        // Row -1 means no progress row is advanced.
        AudioExtractor.copy(src, dst, startMs, endMs, sound, picture, -1);
    }
}

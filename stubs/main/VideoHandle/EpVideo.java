// Stand-in for the ffmpeg-based video joiner, which no registry here serves: it joins the clips
// with mp4parser, without re-encoding, so width, height, frame rate and bit rate are not applied.
package VideoHandle;

/** One source video, optionally clipped to a start and a length in seconds. */
public class EpVideo {
    final String path;
    float clipStart;
    float clipLength = -1;

    public EpVideo(String path) {
        this.path = path;
    }

    public EpVideo clip(float start, float length) {
        clipStart = start;
        clipLength = length;
        return this;
    }
}

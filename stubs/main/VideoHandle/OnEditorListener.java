// Stand-in for the ffmpeg-based video joiner, which no registry here serves: it joins the clips
// with mp4parser, without re-encoding, so width, height, frame rate and bit rate are not applied.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}

/*
 * Shows each video path as a page with a VideoView, a RangeSlider that picks a start and end
 * window in milliseconds, a SeekBar for progress inside that window, and a play/pause checkbox.
 * The parallel list values holds each item's window as model_ start and end values. The slider
 * listener writes user changes back into that list, which is shared with the caller. When the
 * player reports it is prepared, the slider range and seek bar are set up. A per-holder Runnable
 * reposted on the main thread then loops playback inside the window and keeps the labels in sync.
 * Sound and photo switches set static flags on Videos and toggle overlays, and next/back buttons
 * move Videos.viewPager2 through a counter held by the adapter.
 */
package com.vallavan.snapmp3.List_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.RangeSlider;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.videos.Videos;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;

public class video_adpter extends RecyclerView.Adapter<video_adpter.VideoViewHolde> {
    /**
     * Video paths, indexed by adapter position in step with values; getItemCount uses this size,
     * so values needs at least as many entries.
     */
    ArrayList<String> arrayList;
    Videos videos;
    /**
     * Page index used only by the next and back clicks; one counter serves every holder and starts
     * at 0.
     */
    int postion_ = 0;
    /**
     * Per-item selection window as Float start/end in milliseconds, passed to seekTo; a user drag
     * on the slider replaces the entry at that position.
     */
    ArrayList<model_> values;
    Context context;
    videoView videoView;
    /**
     * When true, the sound and photo rows are hidden; when false, the next and back controls are
     * hidden instead.
     */
    boolean Action;
    /**
     * Adapter-wide flags, so each switch state's toast appears only the first time that state is
     * chosen on any page.
     */
    boolean shown_sound_off, shown_sound_on, shown_photo_off, shown_photo_on, start;

    public video_adpter(ArrayList<String> arrayList, Videos videos, Context context, ArrayList<model_> values, boolean Action) {
        this.arrayList = arrayList;
        this.videos = videos;
        this.values = values;
        this.context = context;
        this.Action = Action;
    }

    @NonNull
    @Override
    public video_adpter.VideoViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolde(LayoutInflater.from(parent.getContext()).inflate(R.layout.loyout_video, parent, false));
    }

    @Override
    public void onBindViewHolder(video_adpter.VideoViewHolde holder, int position) {
        // Setting the path starts preparation; the prepared listener that sizes the slider is
        // registered afterwards, inside runOnUiThread.
        holder.videoView.setVideoPath(arrayList.get(position));
        // The elapsed label first shows the stored window start, for example 5000 ms passed
        // through ConvTime.
        holder.start.setText(ConvTime.mConvTime(values.get(position).getStart().intValue()));
        holder.slider.setLabelFormatter(new LabelFormatter() {
            @NonNull
            @Override
            public String getFormattedValue(float value) {
                return ConvTime.mConvTime(value);
            }
        });
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The loop calls setProgress on every tick, which also reaches this callback with
                // fromUser false; without this check, playback would pause on each tick.
                if (fromUser) {
                    holder.videoView.pause();
                    // Progress counts from the window start, so with start 5000 and progress 1200
                    // the video seeks to 6200. Unchecking the box also pauses, through its
                    // listener.
                    holder.videoView.seekTo((int) (progress + values.get(position).getStart()));
                    holder.checkBox.setChecked(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        videos.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // This only registers the listener, on the main thread like the sound switch's
                // own; onPrepared itself is delivered by the player, so the slider and seek bar
                // are set up after the media is ready.
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        int duration = mp.getDuration(); // Get the duration of the video

                        // Set the max value of the RangeSlider
                        int videoDuration = holder.videoView.getDuration();
                        Log.d("TAG", String.format("onPrepared: duration=%d, videoDuration=%d", duration, videoDuration));

                        // The slider's upper bound is the full video length, and the thumbs go to
                        // the stored window, so that window has to fit within 0 and the duration.
                        holder.slider.setValueTo(videoDuration);
                        holder.slider.setValues(values.get(position).getStart(),
                                (values.get(position).getEnd()));

                        // Seek to start point
                        holder.videoView.seekTo(values.get(position).getStart().intValue());
                        // This max is the absolute end; the loop resets it to end minus start on
                        // its next tick, and that value then holds.
                        holder.seekBar.setMax(values.get(position).getEnd().intValue());

                    }
                });
            }
        });

        // Window length shown as the end label, for example start 2000 and end 9000 give 7000.
        int length = values.get(position).getEnd().intValue() - values.get(position).getStart().intValue();
        holder.end.setText(ConvTime.mConvTime(length));

        // Show the sound and photo options only when not in action mode
        if (Action == false) {
            holder.view_next.setVisibility(View.GONE);
            holder.view_back.setVisibility(View.GONE);
            holder.layout_sound.setVisibility(View.VISIBLE);
            holder.layout_photo.setVisibility(View.VISIBLE);
        } else {
            holder.layout_sound.setVisibility(View.GONE);
            holder.layout_photo.setVisibility(View.GONE);
        }

        // sound switch
        holder.switchButton_sound.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean boolean_sound) {
                // Static flag on Videos, so the last toggle on any page decides the value.
                Videos.boolean_sound = boolean_sound;
                if (boolean_sound == false) {
                    holder.textView_sound.setText(context.getString(R.string.sound_off));

                    //toast for sound
                    if (shown_sound_off != true) {
                        Toast.makeText(context, context.getString(R.string.sound_off_text), Toast.LENGTH_SHORT).show();
                        shown_sound_off = true;
                    }
                    // Shows the mute indicator over the video.
                    holder.imageView.setVisibility(View.VISIBLE);
                    // Reloads the item so that a fresh MediaPlayer is prepared and the listener
                    // below can mute it; onPrepared again restores the slider and seeks to the
                    // window start.
                    holder.videoView.stopPlayback();
                    holder.videoView.setVideoPath(arrayList.get(position));

                    holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Zero on both channels mutes only this player instance, which is why
                            // the sound-on branch also reloads to get a player at default volume.
                            mp.setVolume(0, 0);
                            int duration = mp.getDuration(); // Get the duration of the video

                            // Set the max value of the RangeSlider
                            int videoDuration = holder.videoView.getDuration();
                            Log.d("TAG", String.format("onPrepared: duration=%d, videoDuration=%d", duration, videoDuration));

                            holder.slider.setValueTo(videoDuration);
                            holder.slider.setValues(values.get(position).getStart(),
                                    (values.get(position).getEnd()));

                            // Seek to start point
                            holder.videoView.seekTo(values.get(position).getStart().intValue());
                            holder.seekBar.setMax(values.get(position).getEnd().intValue());

                        }
                    });
                } else {
                    holder.textView_sound.setText(context.getString(R.string.sound_on));

                    if (shown_sound_on != true) {
                        Toast.makeText(context, context.getString(R.string.sound_on_text), Toast.LENGTH_LONG).show();
                        shown_sound_on = true;
                    }
                    holder.imageView.setVisibility(View.GONE);
                    holder.videoView.stopPlayback();
                    holder.videoView.setVideoPath(arrayList.get(position));
                    // No volume call here, so the newly created player plays at its default
                    // volume.
                    holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            int duration = mp.getDuration(); // Get the duration of the video

                            // Set the max value of the RangeSlider
                            int videoDuration = holder.videoView.getDuration();
                            Log.d("TAG", String.format("onPrepared: duration=%d, videoDuration=%d", duration, videoDuration));

                            holder.slider.setValueTo(videoDuration);
                            holder.slider.setValues(values.get(position).getStart(),
                                    (values.get(position).getEnd()));

                            // Seek to start point
                            holder.videoView.seekTo(values.get(position).getStart().intValue());
                            holder.seekBar.setMax(values.get(position).getEnd().intValue());

                        }
                    });

                }
            }
        });

        holder.switchButton_photo.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean boolean_photo) {
                // Static flag on Videos, shared by every page like the sound flag.
                Videos.boolean_photo = boolean_photo;
                if (boolean_photo == false) {
                    holder.textView_photo.setText(context.getString(R.string.photo_off));

                    if (shown_photo_off != true) {
                        Toast.makeText(context, context.getString(R.string.photo_off_text), Toast.LENGTH_LONG).show();
                        shown_photo_off = true;
                    }
                    // With photo off, the no-video note and the preview overlay are shown; photo
                    // on hides both.
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.textView_photo.setText(context.getString(R.string.photo_on));

                    if (shown_photo_on != true) {
                        Toast.makeText(context, context.getString(R.string.photo_on_text), Toast.LENGTH_LONG).show();
                        shown_photo_on = true;
                    }
                    holder.textView.setVisibility(View.GONE);
                    holder.view.setVisibility(View.GONE);
                }
            }
        });
        holder.view_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 items the counter goes 0, 1, 2 without animation; a click at 2 wraps to 0
                // with the pager's default smooth scroll.
                if (postion_ < arrayList.size() - 1) {
                    postion_ = postion_ + 1;
                    videos.viewPager2.setCurrentItem(postion_, false);
                    Log.e("TAG", "onClick:   " + postion_);

                } else {
                    postion_ = 0;
                    videos.viewPager2.setCurrentItem(postion_);

                }
            }
        });
        holder.view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back stops at 0 and does not wrap.
                if (postion_ != 0) {
                    postion_ = postion_ - 1;
                    videos.viewPager2.setCurrentItem(postion_, false);
                    Log.e("TAG", "onClick:   " + postion_);
                }
            }
        });

        // Set the starting value of the RangeSlider
        holder.slider.setValueFrom(0f);


        // Loop playback inside the selected range and keep the seek bar in sync
        new Handler().postDelayed(holder.loop = new Runnable() {
            @Override
            public void run() {
                // One loop per holder: a later bind replaces it, and the screen's end stops it.
                if (holder.loop != this || videos.isDestroyed()) {
                    return;
                }
                // Once playback reaches the end thumb, it jumps back to the start thumb and plays
                // again, which gives the looping playback of the window.
                if (holder.videoView.getCurrentPosition() >= holder.slider.getValues().get(1).intValue()) {
                    holder.videoView.seekTo(holder.slider.getValues().get(0).intValue());
                    holder.videoView.start();
                }
                //seek bar
                int startRange = values.get(position).getStart().intValue();
                int progress = holder.videoView.getCurrentPosition() - startRange;
                if (progress < 0) {
                    holder.start.setText("00:00:00");
                } else {
                    holder.start.setText("" + ConvTime.mConvTime(progress));

                }
                holder.seekBar.setProgress(progress);
                // Seek bar range is the window length, for example 9000 - 2000 = 7000.
                int max = values.get(position).getEnd().intValue() - values.get(position).getStart().intValue();
                holder.seekBar.setMax(max);

                // The checkbox mirrors the player; setChecked fires its listener, which calls
                // start or pause to match the state already there.
                if (holder.videoView.isPlaying()) {
                    holder.checkBox.setChecked(true);
                } else
                    holder.checkBox.setChecked(false);

                // Reposts itself every millisecond on the main thread, so the seek bar, the
                // elapsed label and the play checkbox track the video.
                new Handler().postDelayed(this, 1);
            }
        }, 2);


        // Add a listener to the RangeSlider to handle changes

        holder.slider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull RangeSlider slider, float value, boolean fromUser) {

                // Update the position of the video based on the RangeSlider position
                if (fromUser) {
                    holder.checkBox.setChecked(false);
                    holder.videoView.pause();
                    holder.seekBar.setProgress(0);
                    holder.start.setText("00:00:00");
                    // New window length, for example thumbs at 1500 and 6500 give 5000 for the
                    // seek bar max and the end label.
                    int length = slider.getValues().get(1).intValue() - slider.getValues().get(0).intValue();
                    holder.seekBar.setMax(length);
                    holder.end.setText("" + ConvTime.mConvTime(length));
                    int start = slider.getValues().get(0).intValue();
                    int end = slider.getValues().get(1).intValue();
                    // Writes the truncated whole-millisecond window into the shared list, so the
                    // loop and later binds use it.
                    values.set(position, new model_(Float.valueOf(start), Float.valueOf(end)));
                    // Shows the frame at the new start while paused; the user restarts with the
                    // checkbox.
                    holder.videoView.seekTo(start);
                }
            }
        });

        if (holder.checkBox != null) {
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The checkbox is both the user's play control and, through the loop, a mirror
                    // of playback, and both paths end here.
                    if (isChecked) {
                        holder.videoView.start();
                    } else {
                        holder.videoView.pause();
                    }
                }
            });

        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the views from R.layout.loyout_video once per holder so each bind reuses them.
     */
    public static class VideoViewHolde extends RecyclerView.ViewHolder {
        VideoView videoView;
        RangeSlider slider;
        CheckBox checkBox;
        SeekBar seekBar;
        TextView end, start;
        TextView textView, textView_photo, textView_sound;
        ImageView imageView;
        SwitchButton switchButton_photo, switchButton_sound;
        View layout_sound, layout_photo, view_back, view_next, view;
        /**
         * The loop runnable that is current for this holder, checked by identity in run().
         */
        Runnable loop;

        public VideoViewHolde(@NonNull View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_url);
            view = itemView.findViewById(R.id.image_perview_video);
            imageView = itemView.findViewById(R.id.mute_img);
            textView = itemView.findViewById(R.id.note_no_video);
            checkBox = itemView.findViewById(R.id.paly_stop);
            slider = itemView.findViewById(R.id.range_slider);
            view_back = itemView.findViewById(R.id.view_back);
            view_next = itemView.findViewById(R.id.view_next);
            seekBar = itemView.findViewById(R.id.seekbar_player);
            end = itemView.findViewById(R.id.end);
            start = itemView.findViewById(R.id.start);
            switchButton_photo = itemView.findViewById(R.id.photo);
            switchButton_sound = itemView.findViewById(R.id.sound);
            layout_photo = itemView.findViewById(R.id.layout_photo);
            layout_sound = itemView.findViewById(R.id.layout_sound);
            textView_photo = itemView.findViewById(R.id.photo_text);
            textView_sound = itemView.findViewById(R.id.sound_text);
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull video_adpter.VideoViewHolde holder) {
        super.onViewDetachedFromWindow(holder);
        // Unchecking pauses the video through the checkbox listener when the page leaves the
        // window.
        holder.checkBox.setChecked(false);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull video_adpter.VideoViewHolde holder) {
        super.onViewAttachedToWindow(holder);

        // The page also starts unchecked, so the video stays paused until the checkbox is ticked;
        // the loop then keeps the box in step with the player.
        holder.checkBox.setChecked(false);
    }


    /**
     * Builds a mini thumbnail for the path at index size on a background thread and puts it on the
     * holder's mute image on the main thread.
     */
    private void asyncTask(VideoViewHolde viewHolder, int size) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // createVideoThumbnail returns null if no frame can be read, and
                // setImageBitmap(null) then clears the image.
                return ThumbnailUtils.createVideoThumbnail(arrayList.get(size), MediaStore.Images.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                viewHolder.imageView.setImageBitmap(result);

            }
        }.execute();
    }

    /**
     * Callback type taking a VideoView; the adapter's videoView field is declared with this type.
     */
    public interface videoView {
        void video_(VideoView videoView);
    }
}

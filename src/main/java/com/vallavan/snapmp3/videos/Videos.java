/*
 * Builds the list of videos to work on from the launching intent, then shows them in a paged
 * viewer and forwards the choice to MainActivity. Sources are tried in order: multiple shared
 * items in ClipData, a single data URI, then the "video" or "videos" actions with string-list
 * extras. Each usable entry is measured with a throwaway MediaPlayer, and its path and a range
 * model are appended to two parallel lists. The Action flag, set by whichever source matched,
 * selects multi or single mode for the labels, the adapter and the intent sent by onClick. If too
 * few videos survive, MainActivity is reopened with an error action.
 */
package com.vallavan.snapmp3.videos;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.vallavan.snapmp3.List_view.model_;
import com.vallavan.snapmp3.List_view.video_adpter;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.get_realy_path;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Videos extends AppCompatActivity implements View.OnClickListener {
    /**
     * True in multi-video mode (ClipData or the "videos" action), false in single mode; it decides
     * the counter text, the adapter mode and whether onClick sends "play" or "Cut".
     */
    boolean Action;
    int Value;
    /**
     * Public and static, read by onClick in single mode; onCreate resets both to true whenever an
     * intent is present.
     */
    public static boolean boolean_sound, boolean_photo;

    private ArrayList<String> arrayList_name_film;

    public ViewPager2 viewPager2;

    /**
     * Paths of playable videos; values holds one model_ per entry at the same index, because both
     * lists are appended together only after the duration lookup succeeds.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<model_> values = new ArrayList<>();
    HashMap<Float, Float> hashMap = new HashMap<>();


    private MaterialButton materialButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
       TextView nam_text_size = findViewById(R.id.text_num_videos);
       TextView name_text_film_now_watch = findViewById(R.id.text_name_file_now_watch);
        MaterialCardView cardView = findViewById(R.id.card_num);
        materialButton = findViewById(R.id.btn_ok);
        materialButton.setOnClickListener(this);
        Intent intent = getIntent();

        if (intent != null) {
            boolean_sound = true;
            boolean_photo = true;
            // A multi-item share wins over a single data URI even if both are present.
            if (intent.getClipData() != null){
                Action = true;
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                  // Items whose real path cannot be resolved are skipped silently, with no toast.
                  if (get_realy_path.getRealPath(getApplicationContext(), intent.getClipData().getItemAt(i).getUri()) == null){continue;}
                    try {
                        String url
                                = get_realy_path.getRealPath(getApplicationContext(), intent.getClipData().getItemAt(i).getUri());
                        // MediaPlayer.create returns null for an unplayable file; the resulting
                        // NullPointerException is a RuntimeException and is caught below, so that
                        // item is dropped with a toast. A player is only needed for the duration,
                        // so it is released at once.
                        MediaPlayer player = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(url)));
                        int end = player.getDuration();
                        player.release();
                        // The range is built from 0 and the duration in milliseconds, so a
                        // 90-second clip gives model_(0f, 90000f).
                        values.add(new model_(0f,(float) end));
                        arrayList.add(url);
                    } catch (RuntimeException p) {
                        Toasty.error(getApplicationContext(), getString(R.string.error)).show();
                    }
                    }

            }else if (intent.getData() != null) {
                Action =false;
                {
                    // An unresolvable single URI leaves both lists empty, which later sends the
                    // user back to MainActivity with an error.
                    if (get_realy_path.getRealPath(getApplicationContext(), intent.getData()) == null) {
                    } else {
                        try {
                            String url = get_realy_path.getRealPath(getApplicationContext(), intent.getData());

                            MediaPlayer player = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(url)));
                            int end = player.getDuration();
                            player.release();
                            values.add(new model_(0f,(float) end));
                            arrayList.add(url);
                        }catch (RuntimeException f){
                            Toasty.error(getApplicationContext(), getString(R.string.error)).show();
                        }
                    }
                }
            } else {
                   // This extra is parsed as a URI string rather than wrapped in a File, and only
                   // NullPointerException is caught, so an unplayable entry is dropped with no
                   // toast.
                   if (intent.getAction().equals("video")){
                       try{
                       Action = false;
                       MediaPlayer player = MediaPlayer.create(getApplicationContext(), Uri.parse(intent.getStringArrayListExtra("video_").get(0)));
                       int end = player.getDuration();
                       player.release();
                       values.add(new model_(0f, (float) end));
                       arrayList.add(intent.getStringArrayListExtra("video_").get(0));
                       }catch (NullPointerException e){

                       }
               }else if (intent.getAction().equals("videos")){
                   try {
                       Action = true;
                       // A missing extra makes the size call throw NullPointerException, which the
                       // outer handler swallows, leaving the lists empty for the failure path.
                       ArrayList<String> list = intent.getStringArrayListExtra("videos_");
                       for (int i = 0; i < intent.getStringArrayListExtra("videos_").size(); i++) {
                           if (list.size() > 0) {
                               try {
                                   String path = list.get(i);
                                   MediaPlayer player = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(path)));
                                   int end = player.getDuration();
                                   player.release();
                                   model_ model = new model_(0f, (float) end);
                                   values.add(model);
                                   arrayList.add(path);
                               } catch (RuntimeException r) {
                                   Toasty.error(getApplicationContext(), getString(R.string.error)).show();
                               }
                           }
                       }
                   }catch (RuntimeException e){
                   }
               }
              }

            // Multi mode starts the counter at total over current, for example "3/1" for three
            // videos.
            if (arrayList.size() > 0 && Action) {
                nam_text_size.setText(arrayList.size() + "/" + 1);
                name_text_film_now_watch.setText(new File(arrayList.get(0)).getName());
            }
            // Single mode hides both the counter and its card.
            if (!Action && arrayList.size() > 0) {
                name_text_film_now_watch.setText(new File(arrayList.get(0)).getName());
                nam_text_size.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);

            }
            // The pager is built only when multi mode kept at least two videos or single mode kept
            // one; a multi selection that leaves exactly one playable video, or any empty result,
            // falls through to the error branch.
            if ((arrayList.size() > 1 && values.size() > 1)||(!Action && arrayList.size() > 0)) {


                viewPager2 = findViewById(R.id.video_group);

                video_adpter adpter = new video_adpter(arrayList, this, getApplicationContext(), values, Action);

                viewPager2.setAdapter(adpter);
                // Swiping is disabled, so the user cannot change pages by gesture.
                viewPager2.setUserInputEnabled(false);

                viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // ViewPager2 positions are zero-based; with five videos, page index 2
                        // shows "5/3" and the name of arrayList.get(2).
                        position += 1;
                        if (Action) {
                            nam_text_size.setText(arrayList.size() + "/" + position);
                            name_text_film_now_watch.setText(new File(arrayList.get(position - 1)).getName());
                               } else {
                            // Single mode always shows the first name and keeps the counter hidden
                            // again on each page change.
                            name_text_film_now_watch.setText(new File(arrayList.get(0)).getName());
                            nam_text_size.setText(arrayList.size() + "/" + position);
                            cardView.setVisibility(View.GONE);
                            nam_text_size.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                });

            } else {

                // The error string doubles as the intent action, and this activity finishes so it
                // is not left on the back stack.
                Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                intent1.setAction(getString(R.string.error));
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                startActivity(intent1);
                finish();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {

        // Multi mode sends the paths and ranges with the "play" action regardless of the sound and
        // photo flags.
        if (Action) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // The paths go as a string list and the ranges as a Parcelable list.
            intent.putExtra("url", arrayList);
            intent.putParcelableArrayListExtra("value", values);
            intent.setAction("play");
            startActivity(intent);
            finish();
        } else if ((!boolean_photo) && (!boolean_sound)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_), Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("url", arrayList);
            intent.putParcelableArrayListExtra("value", values);
            intent.putExtra("sound", boolean_sound);
            intent.putExtra("photo", boolean_photo);

            // Single mode sends the same lists plus both flags under the "Cut" action.
            intent.setAction("Cut");
            startActivity(intent);
            finish();
        }

    }
}

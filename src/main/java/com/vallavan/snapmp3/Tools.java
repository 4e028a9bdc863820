/*
 * Lists the mp3, mp4, mp4 cut, pdf and zip tools and gates them behind a rewarded ad. Until the
 * static rewardAmount equals 1, any tap opens the alterAds dialog instead of a tool. Once
 * unlocked, mp3 and zip open the system file picker, and onActivityResult forwards the chosen
 * items to MainActivity. The mp4, mp4 cut and pdf tools instead open a More_Option sheet with
 * different flags. On Android Q and later, the output folders are created when the screen opens;
 * on older versions, each tool creates its own folder when tapped.
 */
package com.vallavan.snapmp3;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.vallavan.snapmp3.gallary.More_Option;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class Tools extends AppCompatActivity implements View.OnClickListener {
    View mp3, mp4, pdf, zip, mp4_cut;
    AdRequest adRequest;
    /**
     * onClick treats only 1 as unlocked. Any other value, including the initial 0, sends taps to
     * the ad dialog. Being static, the value outlives this activity.
     */
    public static int rewardAmount =0;
    /**
     * Handed unchanged to alterAds on each locked tap, so whatever it holds at tap time is what
     * the dialog receives.
     */
    public static RewardedAd mRewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_tools );

        mp3 = findViewById(R.id.view_mp3);
        mp4 = findViewById(R.id.view_mp4);
        pdf = findViewById(R.id.view_pdf);
        zip = findViewById(R.id.view_zip);
        mp4_cut = findViewById(R.id.view_mp4_cut);

        mp3.setOnClickListener(this);
        mp4.setOnClickListener(this);
        pdf.setOnClickListener(this);
        zip.setOnClickListener(this);
        mp4_cut.setOnClickListener(this);

        ImageView cencel = findViewById(R.id.cancel);
        // Starts a fresh MainActivity and finishes this screen. overridePendingTransition must
        // follow startActivity for the slide-up animation to apply.
        cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
            }
        });

        AdRequest request = new AdRequest.Builder().build();
        AdView  adView1 = findViewById(R.id.adView);
        adView1.loadAd(request);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Each path is built as <external storage root>/Download/FOLDER_MAIN_, with Audio,
            // Video, zip and pdf inside it.
            File fileMain = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_);
            File fileMain_audio = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_, "Audio");
            File fileMain_video = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_, "Video");
            File fileMain_zip = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_, "zip");
            File fileMain_pdf = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_, "pdf");


            // mkdirs also creates any missing parents, and its result is not checked here.
            if (!fileMain.exists()) {
                fileMain.mkdirs();
            }
            if (!fileMain_video.exists())
                fileMain_video.mkdirs();

            if (!fileMain_zip.exists())
                fileMain_zip.mkdirs();

            if (!fileMain_pdf.exists())
                fileMain_pdf.mkdirs();

            if (!fileMain_audio.exists())
                fileMain_audio.mkdirs();

        }

    }
    @Override
    public void onBackPressed() {
        // Back works like the cancel icon: it starts a fresh MainActivity instead of returning to
        // whatever was below, then finishes this screen.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onClick(View v) {
        // While locked, a tap shows only the ad dialog and the tool does not open. The user must
        // tap again once rewardAmount is 1.
        if(! (rewardAmount == 1))
        {
            alterAds alterAds = new alterAds(Tools.this,mRewardedAd);
            alterAds.AlterCustomAds();
        }
        else {
            Intent intent;
            switch (v.getId()) {
                case R.id.view_mp3:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Request code 22 ties this picker to the mp3 branch of onActivityResult.
                        // EXTRA_ALLOW_MULTIPLE means the result can arrive either as a single Uri
                        // or as ClipData.
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/mp4");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        Toasty.info(getApplication(), getString(R.string.info)).show();
                        startActivityForResult(intent, 22);

                    } else {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/mp4");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        startActivityForResult(intent, 22);

                        Toasty.info(getApplicationContext(), getString(R.string.info)).show();
                        // Below Q, the Audio folder under the public FOLDER_MAIN_ directory is
                        // created right after the picker launches, before any result arrives.
                        File mp3 = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "Audio");
                        if (!mp3.exists()) {
                            mp3.mkdirs();
                        }
                    }
                    break;
                case R.id.view_mp4_cut:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // The first More_Option flag is true for both video tools and false for
                        // pdf. The third flag separates mp4 (true) from mp4 cut (false), and null
                        // is always passed last.
                        More_Option more = new More_Option(true, Tools.this, false, null);
                        more.show(getSupportFragmentManager(), more.getTag());
                    } else {
                        More_Option more = new More_Option(true, Tools.this, false, null);
                        more.show(getSupportFragmentManager(), more.getTag());

                        File Video = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "Video");
                        if (!Video.exists()) {
                            Video.mkdirs();
                        }
                    }
                    break;
                case R.id.view_mp4:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        More_Option more = new More_Option(true, Tools.this, true, null);
                        more.show(getSupportFragmentManager(), more.getTag());
                    } else {
                        More_Option more = new More_Option(true, Tools.this, true, null);
                        more.show(getSupportFragmentManager(), more.getTag());

                        File Video = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "Video");
                        if (!Video.exists()) {
                            Video.mkdirs();
                        }
                    }
                    break;

                case R.id.view_pdf:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        More_Option more = new More_Option(false, Tools.this, false, null);
                        more.show(getSupportFragmentManager(), more.getTag());

                    } else {
                        More_Option more = new More_Option(false, Tools.this, false, null);
                        more.show(getSupportFragmentManager(), more.getTag());

                        File pdf = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "pdf");
                        if (!pdf.exists()) {
                            pdf.mkdirs();
                        }
                    }
                    break;

                case R.id.view_zip:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setType("*/*");
                        startActivityForResult(intent, 23);
                        Toasty.info(getApplicationContext(), getString(R.string.info)).show();
                    } else {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setType("*/*");
                        startActivityForResult(intent, 23);
                        Toasty.info(getApplicationContext(), getString(R.string.info)).show();

                        File zipfile = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "zip");
                        if (!zipfile.exists()) {
                            zipfile.mkdirs();
                        }
                    }

                    break;
                default:
                    return;

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK; it is ignored and this screen
        // stays open.
        if (resultCode==RESULT_OK)
        {
            if (requestCode == 22)
            {

                // A single pick fills getData and several fill getClipData. The action mp3_ONE or
                // mp3_MORE tells MainActivity which one to read. If both are null, nothing happens
                // and this screen stays open.
                if (data.getData() != null){
                    // The picker's own result Intent is reused, so its Uri or ClipData travels on
                    // to MainActivity along with the new action and the request extra.
                    data.setAction("mp3_ONE");
                    data.putExtra("request", requestCode);
                    data.setClass(getApplicationContext(),MainActivity.class);
                    startActivity(data);
                    // Finishing after startActivity removes Tools from the back stack, so Back
                    // from MainActivity does not return here.
                    finish();
                }

                else if (data.getClipData() != null){
                    data.setAction("mp3_MORE");
                    data.setClass(getApplicationContext(),MainActivity.class);
                    data.putExtra("request", requestCode);
                    startActivity(data);
                    finish();
                }
            }

            if (requestCode == 23){

                // Zip results are forwarded without checking getData or getClipData, so
                // MainActivity receives whichever one the picker filled.
                data.setAction("zip_activity");
                data.setClass(getApplicationContext(),MainActivity.class);
                data.putExtra("request", requestCode);
                startActivity(data);
                finish();
            }
        }

    }
}

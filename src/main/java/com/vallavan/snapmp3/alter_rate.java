/*
 * Shows a feedback dialog containing a rating bar; tapping Send, or changing the rating by touch,
 * stores 3 under the key "one" through the caller's editor, opens this app's Play Store page and
 * dismisses the dialog. All the work happens in the constructor, and the star value chosen is
 * never read.
 */
package com.vallavan.snapmp3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

public class alter_rate {
    private static final String APP_PNAME = "com.vallavan.snapmp3";


    public alter_rate(MainActivity context, SharedPreferences.Editor editor) {

        // Inflated with a null root, because the dialog supplies the parent through setView.
        final View view = LayoutInflater.from( context ).inflate( R.layout.alter_rate , null , false );

        AlertDialog.Builder builder = new AlertDialog.Builder ( context)
                .setView ( view )
                .setTitle ( context.getString(R.string.feedback) )
                .setMessage ( context.getString(R.string.Please_rate))
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
         final RatingBar mRatingBar = view.findViewById ( R.id.rate );


        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {





                // The button exists only after show, hence the colour change here.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_primry2) );

            }
        });

        // Must precede getButton below, which returns null before show.
        dialog.show ();

        dialog.setCanceledOnTouchOutside(false);
        // Overrides the default auto-dismiss listener; dismiss is called explicitly after
        // launching the store.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply writes asynchronously, so the value is in memory at once and on disk
                // later.
                editor.putInt( "one" , 3);
                editor.apply();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME));
                // NEW_TASK opens the store in its own task, separate from the caller's.
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Limits the intent to the Play Store app; if it is not installed, startActivity
                // throws ActivityNotFoundException.
                rateIntent.setPackage("com.android.vending");
                context.startActivity(rateIntent);

                dialog.dismiss();

            }
        });
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // fromUser is true only for user touches, so setting the rating in code never opens
                // the store.
                if (fromUser){



                        editor.putInt( "one" , 3);
                        editor.apply();
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME));
                        rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        rateIntent.setPackage("com.android.vending");
                        context.startActivity(rateIntent);

                    dialog.dismiss();
                }

            }
        });

    }

}

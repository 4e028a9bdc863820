package com.vallavan.snapmp3.List_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vallavan.snapmp3.Fragment_two;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.Room_Database.Data_name;

import java.io.File;

public class BottomDialogSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    View view_share;
    View view_open;
    /**
     * Set in onAttach(Context) and used by the delete dialog and its toast, so a click must arrive
     * while the sheet is attached.
     */
    Context context;
    /**
     * Assigned in onAttach(Activity); the cast there fixes the host type.
     */
    MainActivity mainActivity;
    Data_name data_name;
    Contarct contarct;
    View view_delete;
    Uri uri;
    /**
     * Bound to the main looper, so a runnable posted from the disk executor thread runs on the UI
     * thread, where the file deletion and the toast take place.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The framework recreates the sheet with this constructor; contarct then comes back from the
     * saved state in onCreateView.
     */
    public BottomDialogSheet() {
    }
    /**
     * The usual way to create the sheet, with the item whose name, path and row the actions use.
     */
    public BottomDialogSheet(Contarct contarct_) {
        contarct = contarct_;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Fetched on each view creation; the delete action later uses it from the disk executor thread.
data_name=Data_name.getInstance(getContext());
        // A bundle entry is read only when no item came through the constructor, as happens when
        // the framework recreates the sheet. contarct must be non-null after this point, because
        // the name label and every action read from it.
        if (contarct == null && savedInstanceState != null)
            contarct = (Contarct) savedInstanceState.getSerializable("contarct");
        // All three action views share this fragment as their listener, and onClick tells them
        // apart by view id.
        View view = inflater.inflate(R.layout.more_layout, container, false);
        view_open = view.findViewById(R.id.open_file);
        view_share = view.findViewById(R.id.share_dialog);
        view_delete = view.findViewById(R.id.Delete_file);

        view_open.setOnClickListener(this);
        view_delete.setOnClickListener(this);
        view_share.setOnClickListener(this);

        TextView textView = view.findViewById(R.id.name_file);
       // Shows the item's name; the choosers below use the same text_name as their title.
       textView.setText(contarct.getText_name());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_file:
              try {
                  Intent intent = new Intent();
                  // Replaces any flags already on the intent with only NEW_TASK.
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  Uri fileUri = Uri.parse(contarct.getPath());
                  uri = Uri.parse("file://" + fileUri.getPath());
                  Log.e("TAG", fileUri.getPath());
                  // The type is matched by substring rather than by suffix, and the checks run in
                  // this order: mp3, pdf, zip, mp4. A name such as "a.mp3.pdf" is treated as
                  // audio. Only the listed case variants match, so ".PDF" matches none of them,
                  // and the intent is then left with no action or data.
                  if (fileUri.getPath().contains(".mp3")) {
                      intent.setAction(Intent.ACTION_VIEW);
                      intent.setDataAndType(uri, "audio/*");
                  } else if (fileUri.getPath().contains(".Pdf") || (fileUri.getPath().contains(".pdf"))) {
                      intent.setAction(Intent.ACTION_VIEW);
                      intent.setDataAndType(uri, "application/pdf");
                  } else if (fileUri.getPath().contains(".Zip") || (fileUri.getPath().contains(".zip"))) {
                      intent.setAction(Intent.ACTION_VIEW);
                      intent.setDataAndType(uri, "application/zip");
                  } else if (fileUri.getPath().contains(".mp4") || (fileUri.getPath().contains(".Mp4"))) {
                      intent.setAction(Intent.ACTION_VIEW);
                      intent.setDataAndType(uri, "video/*");
                  }
                  try {
                      try {
                          // The chooser wraps the intent, so its title is the item's name.
                          getActivity().startActivity(Intent.createChooser(intent, contarct.text_name));
                      } catch (ActivityNotFoundException e) {
                          Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                      }
                  } catch (FileUriExposedException e) {
                      // The authority string must match a FileProvider configured for a directory
                      // that contains this file; otherwise getUriForFile throws
                      // IllegalArgumentException, which nothing here catches.
                      Uri contentUri = FileProvider.getUriForFile(getActivity(),
                              "com.vallavan.snapmp3.provider",
                              new File(fileUri.getPath()));
                      if (fileUri.getPath().contains(".mp3")) {
                          // setFlags replaces every flag the builder set, leaving only NEW_TASK.
                          // FLAG_GRANT_READ_URI_PERMISSION is added afterwards, so it stays, and
                          // it lets the chosen app read the content URI.
                          Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                  .setStream(contentUri)
                                  .getIntent()
                                  .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                  .setAction(Intent.ACTION_VIEW)
                                  .setDataAndType(contentUri, "audio/*")
                                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                          try {
                              getActivity().startActivity(Intent.createChooser(shareIntent, contarct.text_name));
                          } catch (ActivityNotFoundException o) {
                              Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                          }
                      } else if (fileUri.getPath().contains(".Pdf") || (fileUri.getPath().contains(".pdf"))) {
                          Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                  .setStream(contentUri)
                                  .getIntent()
                                  .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                  .setAction(Intent.ACTION_VIEW)
                                  .setDataAndType(contentUri, "application/pdf")
                                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                          try {
                              getActivity().startActivity(Intent.createChooser(shareIntent, contarct.text_name));
                          } catch (ActivityNotFoundException o) {
                              Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                          }
                      } else if (fileUri.getPath().contains(".Zip") || (fileUri.getPath().contains(".zip"))) {
                          Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                  .setStream(contentUri)
                                  .getIntent()
                                  .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                  .setAction(Intent.ACTION_VIEW)
                                  .setDataAndType(contentUri, "application/zip").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                          try {
                              getActivity().startActivity(Intent.createChooser(shareIntent, contarct.text_name));
                          } catch (ActivityNotFoundException o) {
                              Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                          }
                      } else if (fileUri.getPath().contains(".mp4") || (fileUri.getPath().contains(".Mp4"))) {
                          Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                  .setStream(contentUri)
                                  .getIntent()
                                  .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                  .setAction(Intent.ACTION_VIEW)
                                  .setDataAndType(contentUri, "video/*")
                                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                          try {
                              getActivity().startActivity(Intent.createChooser(shareIntent, contarct.text_name));
                          } catch (ActivityNotFoundException o) {
                              Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                          }
                      }
                  }
              }catch (IndexOutOfBoundsException i){
                  // An IndexOutOfBoundsException anywhere in the open flow sends the pager back to
                  // page 0 instead of propagating.
                  MainActivity.viewPager2.setCurrentItem(0);
              }
                // The sheet closes after every open attempt, whether it succeeded, failed or fell
                // back.
                dismiss();
                break;
            // Share follows the same two-pass pattern as open, but it uses ACTION_SEND with the
            // URI in EXTRA_STREAM and a bare type instead of data plus type.
            case R.id.share_dialog:
               try {
                   Intent intent = new Intent();
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   Uri fileUri = Uri.parse(contarct.getPath());
                   uri = Uri.parse("file://" + fileUri.getPath());
                   Log.e("TAG", fileUri.getPath());
                   if (fileUri.getPath().contains(".mp3")) {
                       intent.setAction(Intent.ACTION_SEND);
                       intent.putExtra(Intent.EXTRA_STREAM, uri);
                       intent.setType("audio/*");
                   } else if (fileUri.getPath().contains(".Pdf") || (fileUri.getPath().contains(".pdf"))) {
                       intent.setAction(Intent.ACTION_SEND);
                       intent.putExtra(Intent.EXTRA_STREAM, uri);
                       intent.setType("application/pdf");
                   } else if (fileUri.getPath().contains(".Zip") || (fileUri.getPath().contains(".zip"))) {
                       intent.setAction(Intent.ACTION_SEND);
                       intent.putExtra(Intent.EXTRA_STREAM, uri);
                       intent.setType("application/zip");
                   } else if (fileUri.getPath().contains(".mp4") || (fileUri.getPath().contains(".Mp4"))) {
                       intent.setAction(Intent.ACTION_SEND);
                       intent.putExtra(Intent.EXTRA_STREAM, uri);
                       intent.setType("video/*");
                   }
                   try {
                       try {
                           getActivity().startActivity(Intent.createChooser(intent, contarct.text_name));
                       } catch (ActivityNotFoundException e) {
                           Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                       }
                   } catch (FileUriExposedException e) {
                       Uri contentUri = FileProvider.getUriForFile(getActivity(),
                               "com.vallavan.snapmp3.provider",
                               new File(fileUri.getPath()));
                       if (fileUri.getPath().contains(".mp3")) {
                           Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                   .setStream(contentUri)
                                   .getIntent()
                                   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                   .setAction(Intent.ACTION_SEND)
                                   .setType("audio/*")
                                   .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                           try {
                               getActivity().startActivity(Intent.createChooser(shareIntent, contarct.text_name));
                           } catch (ActivityNotFoundException o) {
                               Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                           }
                       } else if (fileUri.getPath().contains(".Pdf") || fileUri.getPath().contains(".pdf")) {
                           Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                   .setStream(contentUri)
                                   .getIntent()
                                   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                   .setAction(Intent.ACTION_SEND)
                                   .setType("application/pdf")
                                   .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                           try {
                               getActivity().startActivity(Intent.createChooser(shareIntent, contarct.text_name));
                           } catch (ActivityNotFoundException o) {
                               Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                           }
                       } else if (fileUri.getPath().contains(".Zip") || (fileUri.getPath().contains(".zip"))) {
                           // Here the grant flag is added before setType. setType does not change
                           // flags, so the result matches the other branches.
                           Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                   .setStream(contentUri)
                                   .getIntent()
                                   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                   .setAction(Intent.ACTION_SEND).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                   .setType("application/zip");
                           try {
                               getActivity().startActivity(Intent.createChooser(shareIntent, contarct.text_name));
                           } catch (ActivityNotFoundException o) {
                               Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                           }
                       } else if (fileUri.getPath().contains(".mp4") || (fileUri.getPath().contains(".Mp4"))) {
                           Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                   .setStream(contentUri)
                                   .getIntent()
                                   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                   .setAction(Intent.ACTION_SEND)
                                   .setType("video/*")
                                   .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                           try {
                               getActivity().startActivity(Intent.createChooser(shareIntent, contarct.text_name));
                           } catch (ActivityNotFoundException o) {
                               Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                           }
                       }
                   }

               }catch (IndexOutOfBoundsException i){
                   // The same fallback as in the open flow: an IndexOutOfBoundsException returns
                   // the pager to page 0.
                   MainActivity.viewPager2.setCurrentItem(0);
               }
                // As with open, the sheet closes however the share attempt ended.
                dismiss();
                break;
            case R.id.Delete_file:
                // The dialog is built on the attached context, not on the sheet, so it stays on
                // screen after the dismiss below.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.delet_)
                        .setMessage(R.string.delet)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                        // The row delete runs on the disk executor. Only after it
                                        // returns is the file work posted back to the main thread,
                                        // so a file is removed only when its row delete did not
                                        // throw.
                                        AppExecutors.getInstance().diskIO().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                data_name.kerols().delete(contarct);
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The file is removed only if it still exists, and
                                                        // only then is Fragment_two.Delete called with the
                                                        // bare file name.
                                                        if (contarct != null) {
                                                            File file = new File(contarct.getPath());
                                                            if (file.exists()) {
                                                                file.delete();
                                                                Fragment_two.Delete(file.getName(),context);
                                                            }
                                                        }
                                                        // The success toast appears whenever the row delete
                                                        // returned, even if no file was found on disk.
                                                        Toast.makeText(context, context.getString(R.string.Deletionsucceeded), Toast.LENGTH_SHORT).show();
                                                    }

                                                });
                                                }catch (IndexOutOfBoundsException i){
                                                    MainActivity.viewPager2.setCurrentItem(0);
                                                }
                                            }
                                        });
                                    }
                                }
                        )
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }
                        ).create();
                // AlertDialog buttons can be fetched only once the dialog exists on screen, so
                // their colours are set in the show listener and not on the builder.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(getActivity().getResources().getColor(R.color.color_primry2));
                        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                    }
                });
                // The dialog is shown first and the sheet is dismissed right after; the confirm
                // callback still reads fields of this fragment after the dismiss.
                alertDialog.show();
                dismiss();
                break;
            default:
                // Any other clicked id is rejected with a NullPointerException carrying this
                // message.
                throw new NullPointerException("on Click error");

        }

    }

    /**
     * Stores the item under the same "contarct" key that onCreateView reads; this works because
     * Contarct is Serializable.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("contarct", contarct);

    }

    @Override
    public void onAttach(Context context_) {
        super.onAttach(context_);
        // Saved so that the dialog, toasts and Fragment_two.Delete have a context.
        context = context_;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mainActivity = (MainActivity) activity;

    }

}

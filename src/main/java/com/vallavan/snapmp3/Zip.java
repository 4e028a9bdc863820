package com.vallavan.snapmp3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vallavan.snapmp3.List_view.Contarct;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;

public class Zip {

    private static final int BUFFER = 1048576;



    private  Handler mHandler = new Handler(Looper.getMainLooper());

    public static BufferedInputStream origin;
    public static ZipOutputStream out;
    int size ;
    int pro;

    public void zip(Context context, ArrayList<String> files, File dir) throws IOException {

        size = 0;
        pro =  0;
        ArrayList<File> zf = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            zf.add(new File(files.get(i)));
            // Math.toIntExact throws ArithmeticException once the running total of file lengths
            // passes Integer.MAX_VALUE, about 2 GiB.
            size = Math.toIntExact(size + zf.get(i).length());

        }
        // The list and adapter are touched only on the main thread, while the archive is written
        // on the caller's thread below.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                MainActivity.List_view.add(new Contarct(dir.getName(), "" + Converter.koko(size), size));
                // advance the progress of the first list entry every millisecond
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.List_view.size() > 0) {
                            // Each tick adds 50000, so 20 ticks give 1,000,000. Ticks continue for
                            // as long as the list is non-empty.
                            pro = (int) (pro + 50000);
                            MainActivity.List_view.get(0).setSetProgess(pro);
                            handler.postDelayed(this, 1);
                            MainActivity.adpter.notifyDataSetChanged();
                        }
                    }
                }, 1);
            }
        });



        if (files.size() == zf.size()) {
            // zip4j writes all files into the archive at dir in one blocking call.
            new ZipFile(dir).addFiles(zf);
        }

    }



}

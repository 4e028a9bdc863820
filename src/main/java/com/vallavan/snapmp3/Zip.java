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
    long size ;
    int pro;

    public void zip(Context context, ArrayList<String> files, File dir) throws IOException {

        size = 0;
        pro =  0;
        ArrayList<File> zf = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            zf.add(new File(files.get(i)));
            size = size + zf.get(i).length();

        }
        ZipFile zipFile = new ZipFile(dir);
        // The row counts in percent, so archives of any size fit its int progress.
        Contarct contarct = new Contarct(dir.getName(), "" + Converter.koko(size), 100);
        // The list and adapter are touched only on the main thread, while the archive is written
        // on the caller's thread below.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                MainActivity.List_view.add(contarct);
                // show this entry's share of the archive written so far, every millisecond
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.List_view.size() > 0) {
                            // zip4j counts the bytes it has written; ticks continue for as long as
                            // the list is non-empty.
                            pro = zipFile.getProgressMonitor().getPercentDone();
                            contarct.setSetProgess(pro);
                            handler.postDelayed(this, 1);
                            MainActivity.adpter.notifyDataSetChanged();
                        }
                    }
                }, 1);
            }
        });



        if (files.size() == zf.size()) {
            // zip4j writes all files into the archive at dir in one blocking call.
            zipFile.addFiles(zf);
        }

    }



}

/*
 * Shows every entry of the Flash folder under external DCIM in a grid, newest first, and opens a
 * tapped cell in FullImageActivity with its path under the extra "chemin". The action bar colour
 * comes from the saved skin number, read and matched as on the records screen. Each sorted path
 * goes to the ImageAdapter and into chemin at the same index, so a grid position maps straight to
 * its file.
 */
package com.dallalix.patrick.flash;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

public class historiquerecords2 extends AppCompatActivity {

    /**
     * Index k holds the path of grid cell k; it is sized to the folder's file count when read.
     */
    public String[] chemin = new String[2000];
    /**
     * Next free index of chemin while the sorted paths are copied in.
     */
    int rang = 0;


    ImageAdapter myImageAdapter;

    String filenameskin;
    double typeskin;
    FileInputStream fIn2 = null;
    InputStreamReader isr2 = null;
    char[] inputBuffer2 = new char[255];
    String data2 = null;
    String typeskinc=null;
    int typeskin_int=0;
    String verif_PNG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historiquerecords2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_historiquerecords2);


///choix du type de skin
        filenameskin = "typeskin";
        // Default kept when "typeskin" is missing or unparsable, since the catch leaves typeskin
        // as it is.
        typeskin=10.0;
        try {
            fIn2 = openFileInput(filenameskin);
            isr2 = new InputStreamReader(fIn2);
            isr2.read(inputBuffer2);
            isr2.close();
            data2 = new String(inputBuffer2);
            typeskin = Double.parseDouble(data2);
        } catch (Exception e) {

        }
        typeskin_int=(int)typeskin;
        if (typeskin_int == 10) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff00ffff));
        }
        else if (typeskin_int == 20) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff00bf));
        }
        else if (typeskin_int == 30) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff848484));
        }
        else if (typeskin_int == 40) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff0000));
        }


        GridView gridview = findViewById(R.id.gridview);
        myImageAdapter = new ImageAdapter(this);
        gridview.setAdapter(myImageAdapter);



        // mkdirs creates the Flash folder and any missing parents, so on a first run listFiles
        // reads an existing, empty folder.
        new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Flash").mkdirs();
        String dirPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Flash/";
        File f_dir = new File(dirPath);
        File[] files = f_dir.listFiles();
        // listFiles() renvoie null si le dossier est illisible
        if (files != null) {
            // plus récentes en premier
            Arrays.sort(files, new Comparator<File>(){
                public int compare(File f1, File f2)
                {
                    // Orders by descending lastModified: a file changed at 2000 ms against one at
                    // 1000 ms gives -1, so the newer comes first; equal times give 0.
                    return f1.lastModified()>f2.lastModified() ? -1 : f1.lastModified()<f2.lastModified() ? 1 :0;
                } });
            // Resized to exactly one slot per entry; if listFiles returned null, chemin keeps its
            // 2000 null slots and the adapter stays empty.
            chemin = new String[files.length];
            for (File file : files){
                myImageAdapter.add(file.getAbsolutePath());
                chemin[rang]=file.getAbsolutePath();
                rang++;
            }
        }


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), FullImageActivity.class);
                // position indexes chemin directly, which holds because the adapter and chemin
                // were filled in the same sorted order.
                intent.putExtra("chemin", chemin[position]);
                startActivity(intent);
            }
        });

    }



}

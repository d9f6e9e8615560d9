package com.selnera.ejemplo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnera.ejemplo.Utils.GeneralUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Comparte las fotos hechas con la cámara de la app
 * (GeneralUtils.DCIM_path/SnapGuide<appName>/ y su carpeta Shared)
 */
public class ShareActivity extends AppCompatActivity {

    private ArrayList<Uri> mPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        TextView mShareText = findViewById(R.id.txtShareCount);
        Button mShareButton = findViewById(R.id.buttonShare);

        File storeSelneRa = new File(GeneralUtils.DCIM_path, "SnapGuide" + getString(R.string.appName));
        mPhotos = new ArrayList<>();
        addPhotos(storeSelneRa);
        addPhotos(new File(storeSelneRa, "Shared"));

        if (mPhotos.isEmpty()) {
            mShareText.setText(R.string.share_no_photos);
            mShareButton.setVisibility(View.GONE);
            return;
        }

        mShareText.setText(getString(R.string.share_photos_count, mPhotos.size()));
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePhotos();
            }
        });
    }

    private void addPhotos(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".jpg")) {
                mPhotos.add(Uri.fromFile(file));
            }
        }
    }

    private void sharePhotos() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/jpeg");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mPhotos);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_indication));
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
        new PrefManager(getApplicationContext()).setNewPhotosAvailable(false);
    }
}

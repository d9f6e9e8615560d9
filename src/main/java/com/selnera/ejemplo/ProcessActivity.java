package com.selnera.ejemplo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.selnera.ejemplo.Services.AlarmManagerBroadcast;
import com.selnera.ejemplo.Utils.GeneralUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Muestra la foto hecha o elegida ("PATH") y la guarda para compartir.
 * Con monumento: lo devuelve (startActivityForResult) o abre su ficha.
 */
public class ProcessActivity extends AppCompatActivity {

    private ImageView mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);
        mPhoto = findViewById(R.id.imgProcessPhoto);

        Intent intent = getIntent();
        String path = intent.getStringExtra("PATH");
        // MainActivity envía "monument", MonumentActivity lee "MONUMENT"
        Monument monument = (Monument) intent.getSerializableExtra(MonumentActivity.ARG_MONUMENT);
        if (monument == null) {
            monument = (Monument) intent.getSerializableExtra("MONUMENT");
        }

        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                Picasso.with(getApplicationContext()).load(file).into(mPhoto);
            }
            keepPhotoForSharing(file);
        }

        if (intent.getIntExtra(MonumentActivity.ARG_TAKE_PHOTO, -1) != -1) {
            // Foto curiosa: vuelve a MainActivity con el monumento
            Intent data = new Intent();
            data.putExtra("MONUMENT", monument);
            setResult(RESULT_OK, data);
            finish();
        } else if (monument != null) {
            Intent monumentIntent = new Intent(this, MonumentActivity.class);
            monumentIntent.putExtra("MONUMENT", monument);
            monumentIntent.putExtra("PATH", path);
            startActivity(monumentIntent);
            finish();
        }
    }

    /**
     * Nueva foto para compartir: aviso por wifi (NetReceiver) y recordatorio
     * unas horas después (AlarmManagerBroadcast -> AlarmManagerService)
     */
    private void keepPhotoForSharing(File photo) {
        // La elegida de la galería se copia a la carpeta de la app, que es la que comparte ShareActivity
        File store = new File(GeneralUtils.DCIM_path, "SnapGuide" + getString(R.string.appName));
        if (photo.exists() && !photo.getAbsolutePath().startsWith(store.getAbsolutePath())) {
            store.mkdirs();
            try (InputStream in = new FileInputStream(photo);
                 OutputStream out = new FileOutputStream(new File(store, photo.getName()))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        PrefManager prefManager = new PrefManager(getApplicationContext());
        prefManager.setNewPhotosAvailable(true);
        prefManager.addNumberPhotosTaken();

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                new Intent(getApplicationContext(), AlarmManagerBroadcast.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + TimeUnit.HOURS.toMillis(3), pendingIntent);
    }
}

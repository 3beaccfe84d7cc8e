/*
 * Shows the kilitle layout, asks for confirmation before leaving on back, and offers guncelle to
 * open the app's store listing. The back press builds a dialog that cannot be cancelled and gives
 * its buttons ExitClickListener and DismissDialogListener. guncelle tries an https link first,
 * then http, and shows a toast if neither opens.
 */
package com.dalvilio.gamerbubbles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.DismissDialogListener;
import app.listeners.ExitClickListener;

public class Kilitle extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Kilitle.this);
        builder.setTitle("Exiting");
        builder.setMessage("Want to exit");
        // Null listeners here; the real ones go on the buttons after show(), which also stops a
        // click from dismissing the dialog on its own.
        builder.setPositiveButton(builder.getContext().getText(R.string.yes), null);
        builder.setNegativeButton(builder.getContext().getText(R.string.no), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The back key and taps outside no longer close the dialog, so only the two buttons
        // respond.
        dialog.setCancelable(false);
        // The buttons exist only after show(), so the getButton calls must come after it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ExitClickListener(Kilitle.this));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DismissDialogListener(Kilitle.this, dialog));
    }

    public void guncelle(View view) {
        Uri intentUri = Uri.parse("https://play.google.com/store/apps/details?id=com.dalvilio.gamerbubbles");
        Uri intentUri2 = Uri.parse("http://play.google.com/store/apps/details?id=com.dalvilio.gamerbubbles");
        Intent i = new Intent(Intent.ACTION_VIEW, intentUri);
        Intent i2 = new Intent(Intent.ACTION_VIEW, intentUri2);

        // Each step catches only ActivityNotFoundException, thrown when no app handles the view
        // intent; if neither URI opens, the store_error toast is shown.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                startActivity(i2);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                Toast.makeText(this, R.string.store_error, Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kilitle);

    }
}

package com.dalvilio.gamerbubbles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import app.gamer.core.ExitCancelListener;
import app.gamer.core.ExitConfirmListener;

import b.b.a.g;
import b.b.a.j;

/**
 * Lock screen activity that offers a store link and asks for confirmation before exiting.
 */
public class Kilitle extends j {

    @Override
    public void onBackPressed() {
        g.a();
        g.a_2 builder = new g.a_2(Kilitle.this);
        AlertController.b_2 p = builder.a;
        p.d = "Exiting";
        p.f = "Want to exit";
        p.g = p.a.getText(R.string.yes);
        p.h = null;
        p.i = p.a.getText(R.string.no);
        p.j = null;
        final g dialog = builder.a();
        dialog.show();
        // Cancelable is turned off so the only ways out are the two buttons wired below.
        dialog.setCancelable(false);
        // The buttons exist only after show(), so d(-1) and d(-2) must come after it; -1 is the
        // positive button and -2 the negative one.
        dialog.d(-1).setOnClickListener(new ExitConfirmListener(Kilitle.this));
        dialog.d(-2).setOnClickListener(new ExitCancelListener(Kilitle.this, dialog));
    }

    public void guncelle(View view) {
        Uri intentUri = Uri.parse("https://play.google.com/store/apps/details?id=com.dalvilio.gamerbubbles");
        Uri intentUri2 = Uri.parse("http://play.google.com/store/apps/details?id=com.dalvilio.gamerbubbles");
        Intent i = new Intent(Intent.ACTION_VIEW, intentUri);
        Intent i2 = new Intent(Intent.ACTION_VIEW, intentUri2);

        // The https link is tried first, then the http one, and only when both fail does the user
        // see the store error toast.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                startActivity(i2);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                Toast.makeText(this, R.string.store_error, 1).show();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kilitle);

    }
}

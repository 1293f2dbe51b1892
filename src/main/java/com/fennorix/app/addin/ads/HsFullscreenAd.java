/*
 * Full-screen house ad activity: onCreate decodes the picture file named by the launching intent's
 * "adPic" extra into one ImageView and makes it the whole content. A tap starts an ACTION_VIEW
 * intent for the "adURL" extra, then finishes the activity.
 */
package com.fennorix.app.addin.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** Full-screen house ad: shows the picture at extra "adPic"; a tap opens extra "adURL" and closes it. */
public class HsFullscreenAd extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        // FIT_XY stretches the picture over the whole view, ignoring its aspect ratio.
        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        picture.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("adPic")));
        picture.setOnClickListener(this);
        setContentView(picture);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("adURL"))));
        finish();
    }
}

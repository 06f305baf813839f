/*
 * Displays the line map drawable in a TouchImageView, decoding it in two passes that share one
 * BitmapFactory.Options: a bounds-only pass, then a full decode at sample size 1.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ortiz.touch.TouchImageView;

public class LineMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_map);
        
        TouchImageView imgView = (TouchImageView) findViewById(R.id.map_imgview);
        
        // read the map bounds first, then decode it at full size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.subline_map, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        // The flag must be cleared before the options are reused, or the second decode would again
        // return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.subline_map, options));
    }
}

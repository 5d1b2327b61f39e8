// Stand-in for frescoimageviewer's ImageViewer, which no registry serves: a full-screen dialog that
// shows the first picture of the list, loaded by Picasso.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public final class ImageViewer {
    private ImageViewer() {
    }

    public static final class Builder<T> {
        private final Context context;
        private final List<T> images;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Dialog show() {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView view = new ImageView(context);
            view.setContentDescription(String.valueOf(images.get(0)));
            dialog.setContentView(view);
            new Picasso.Builder(context.getApplicationContext()).build().load(String.valueOf(images.get(0))).into(view);
            dialog.show();
            return dialog;
        }
    }
}

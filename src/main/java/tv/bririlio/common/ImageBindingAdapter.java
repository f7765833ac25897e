package tv.bririlio.common;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

/**
 * Binding adapter for image addresses; the tile bindings call it for the channel icon and the
 * thumbnail.
 */
public class ImageBindingAdapter {

    /**
     * A null address clears the view, since Glide treats a null model as a failed load.
     */
    @BindingAdapter("imageUrl")
    public static void loadImage(ImageView view, String url) {
        // GlideApp.with(view) ties the request to the view's lifecycle, and into(view) cancels any
        // earlier request still loading into the same view.
        GlideApp.with(view).load(url).into(view);
    }
}

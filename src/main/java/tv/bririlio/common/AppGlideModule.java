package tv.bririlio.common;

import com.bumptech.glide.annotation.GlideModule;

/**
 * Makes Glide's annotation processor write GlideApp.
 */
@GlideModule
public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}

package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name; a normal Android build generates it for the app.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * The app's mapper is added here; lookups for this app's layouts go through it.
     */
    DataBinderMapperImpl() {
        addMapper(new tv.bririlio.DataBinderMapperImpl());
    }
}

/*
 * Maps layout resource ids to generated binding classes for eight layouts, and checks the tag on
 * each inflated root view before it builds a binding. A static SparseIntArray turns a resource id
 * into a local index from 1 to 8. An unknown id reads back as 0, which leads to a null result.
 * getLayoutId goes the other way, from a tag string to a resource id, through a HashMap built on
 * first use in a nested holder class. convertBrIdToString names the variable ids 0 and 1 that BR
 * declares, and collectDependencies returns one further mapper from the data binding base adapters
 * library.
 */
package tv.bririlio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.bririlio.databinding.BannerTextBindingImpl;
import tv.bririlio.databinding.BannerViewBindingImpl;
import tv.bririlio.databinding.ChannelViewBindingImpl;
import tv.bririlio.databinding.ChannelViewTvBindingImpl;
import tv.bririlio.databinding.DialogManageLockedChannelBindingImpl;
import tv.bririlio.databinding.FragmentPlaylistBindingImpl;
import tv.bririlio.databinding.VideoFragmentBigBindingImpl;
import tv.bririlio.databinding.VideoFragmentBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_BANNERTEXT = 1;
    private static final int LAYOUT_BANNERVIEW = 2;
    private static final int LAYOUT_CHANNELVIEW = 3;
    private static final int LAYOUT_CHANNELVIEWTV = 4;
    private static final int LAYOUT_DIALOGMANAGELOCKEDCHANNEL = 5;
    private static final int LAYOUT_FRAGMENTPLAYLIST = 6;
    private static final int LAYOUT_VIDEOFRAGMENT = 7;
    private static final int LAYOUT_VIDEOFRAGMENTBIG = 8;
    /**
     * Keys are R.layout ids and values are the LAYOUT_ constants; the capacity of 8 matches the
     * eight entries put in the static block below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.banner_text, LAYOUT_BANNERTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.banner_view, LAYOUT_BANNERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.channel_view, LAYOUT_CHANNELVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.channel_view_tv, LAYOUT_CHANNELVIEWTV);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_manage_locked_channel, LAYOUT_DIALOGMANAGELOCKEDCHANNEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_playlist, LAYOUT_FRAGMENTPLAYLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_fragment, LAYOUT_VIDEOFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_fragment_big, LAYOUT_VIDEOFRAGMENTBIG);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, and every local index starts at 1, so a
        // layout not in this mapper fails the > 0 test and the method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // A known layout whose root view has no tag cannot be matched to a variant, so it
            // throws rather than returning null.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_BANNERTEXT:
                    // Only the exact _0 tag string is accepted for each layout; any other tag
                    // throws instead of building a binding over views that may not match.
                    if (!"layout/banner_text_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for banner_text is invalid. Received: " + tag);
                    }
                    return new BannerTextBindingImpl(component, view);
                case LAYOUT_BANNERVIEW:
                    if (!"layout/banner_view_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for banner_view is invalid. Received: " + tag);
                    }
                    return new BannerViewBindingImpl(component, view);
                case LAYOUT_CHANNELVIEW:
                    if (!"layout/channel_view_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for channel_view is invalid. Received: " + tag);
                    }
                    return new ChannelViewBindingImpl(component, view);
                case LAYOUT_CHANNELVIEWTV:
                    if (!"layout/channel_view_tv_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for channel_view_tv is invalid. Received: " + tag);
                    }
                    return new ChannelViewTvBindingImpl(component, view);
                case LAYOUT_DIALOGMANAGELOCKEDCHANNEL:
                    if (!"layout/dialog_manage_locked_channel_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for dialog_manage_locked_channel is invalid. Received: " + tag);
                    }
                    return new DialogManageLockedChannelBindingImpl(component, view);
                case LAYOUT_FRAGMENTPLAYLIST:
                    if (!"layout/fragment_playlist_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_playlist is invalid. Received: " + tag);
                    }
                    return new FragmentPlaylistBindingImpl(component, view);
                case LAYOUT_VIDEOFRAGMENT:
                    if (!"layout/video_fragment_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for video_fragment is invalid. Received: " + tag);
                    }
                    return new VideoFragmentBindingImpl(component, view);
                case LAYOUT_VIDEOFRAGMENTBIG:
                    if (!"layout/video_fragment_big_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for video_fragment_big is invalid. Received: " + tag);
                    }
                    return new VideoFragmentBigBindingImpl(component, view);
                // The lookup only holds 1 to 8, and each of those has a case above, so this branch
                // is reached only if an entry is added to the lookup without a matching case.
                default:
                    return null;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This overload never builds a binding. For a known layout it throws only when the first
        // view has no tag; in every other case, including a null or empty array or an unknown
        // layout, it returns null.
        if (views != null && views.length != 0) {
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
            if (localizedLayoutId <= 0 || views[0].getTag() != null) {
                return null;
            }
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // Null and unknown tags both give 0, the same not-found value the layout lookup uses; for
        // example "layout/video_fragment_0" gives R.layout.video_fragment.
        if (tag == null || (tmpVal = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 and 1.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holder class whose table is built on the first call to convertBrIdToString; its keys must
     * stay in step with the constants in BR.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "channelPreview");
        }
    }

    /**
     * Reverse of the tag checks in getDataBinder: each string here must equal the one its case
     * compares against, or getLayoutId and getDataBinder will disagree.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(8);

        static {
            sKeys.put("layout/banner_text_0", R.layout.banner_text);
            sKeys.put("layout/banner_view_0", R.layout.banner_view);
            sKeys.put("layout/channel_view_0", R.layout.channel_view);
            sKeys.put("layout/channel_view_tv_0", R.layout.channel_view_tv);
            sKeys.put("layout/dialog_manage_locked_channel_0", R.layout.dialog_manage_locked_channel);
            sKeys.put("layout/fragment_playlist_0", R.layout.fragment_playlist);
            sKeys.put("layout/video_fragment_0", R.layout.video_fragment);
            sKeys.put("layout/video_fragment_big_0", R.layout.video_fragment_big);
        }
    }
}

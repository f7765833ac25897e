/*
 * Lists channels with switches for marking favorites. Each toggle updates the Channel in the
 * passed list, rewrites the stored favorites as a bracketed id list and notifies the listener. The
 * dialog keeps its own showing flag, updated by show, hide and dismiss, and returns it from
 * isShowing.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import java.util.List;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.databinding.DialogManageLockedChannelBinding;
import tv.bririlio.model.Channel;
import tv.bririlio.view.adapter.ChannelFavoriteAdapter;

public class ManageFavoriteListDialog extends Dialog {

  private boolean showing = false;
  private MobileTvSettings settings;
  /**
   * Held by reference; itemChecked calls setFavorite on its items by position.
   */
  private List<Channel> list;
  private ManageFavoriteListListener listener;

  DialogManageLockedChannelBinding binding;
  private ChannelFavoriteAdapter channelFavoriteAdapter;

  public ManageFavoriteListDialog(@NonNull Context context, List<Channel> list, ManageFavoriteListListener listener) {
    super(context);
    this.settings = MobileTvSettings.getInstance();
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    this.list = list;
    this.listener = listener;

    binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_manage_locked_channel, null, false);
    setContentView(binding.getRoot());

    binding.configCloseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ManageFavoriteListDialog.this.dismiss();
      }
    });

    channelFavoriteAdapter = new ChannelFavoriteAdapter();
    channelFavoriteAdapter.setChannelList(this.list);
    channelFavoriteAdapter.setCheckListener(new ChannelFavoriteAdapter.Listener() {
      @Override
      public void itemChecked(int position, boolean checked) {
        // Assumes adapter positions line up with this list's indices, so the toggled row's channel
        // is the one changed.
        list.get(position).setFavorite(checked);
        saveData();
      }
    });

    binding.list.setAdapter(channelFavoriteAdapter);
    binding.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long aLong) {
        // Row clicks toggle the Switch stored on the row view under the channel_switch tag key.
        Switch channelSwitch = (Switch) view.getTag(R.id.channel_switch);
        channelSwitch.setChecked(!channelSwitch.isChecked());
      }
    });


    channelFavoriteAdapter.notifyDataSetChanged();
  }

  private void saveData() {
    // Reads the items back through the list view's adapter, not from the list field.
    int countListItems = binding.list.getAdapter().getCount();
    String value = "[";
    // Collects favorite ids in adapter order: favorites with ids 5 and 9 give "[5,9]", and none
    // gives "[]". A comma is added only once something follows the opening bracket.
    for (int i = 0; i < countListItems; i++) {
      if (((Channel) binding.list.getAdapter().getItem(i)).isFavorite()) {
        if (value.length() > 1) value += ",";
        value +=  ((Channel) binding.list.getAdapter().getItem(i)).getId();
      }
    }
    value += "]";

    settings.setFavoriteChannels(value);
    // Called without a null check, so the listener given to the constructor must not be null.
    listener.favoriteListWasChanged();
  }

  @Override
  public void show() {
    super.show();
    showing = true;
    doKeepDialog(this);
    // Focus goes to the list so a remote or keypad can move through the rows at once.
    binding.list.requestFocus();
  }
  private static void doKeepDialog(Dialog dialog) {
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(dialog.getWindow().getAttributes());
    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    dialog.getWindow().setAttributes(lp);
  }
  @Override
  public void dismiss(){
    super.dismiss();
    showing = false;
  }

  @Override
  public void hide() {
    super.hide();
    showing = false;
  }

  @Override
  public boolean isShowing() {
    return showing;
  }

  public interface ManageFavoriteListListener{
    void favoriteListWasChanged();
  }


}

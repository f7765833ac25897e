/*
 * Opens the settings dialog from video_config on the mobile layout and drives its login form. The
 * login button is enabled only once both fields have text. A wrong password shows the
 * incorrect-credentials error. The right one swaps the login form for the logout form, saves the
 * stub's token and reloads, which is detected by a name edited into the served data beforehand.
 * Logout brings back the login form and empties the token. Then crop and the TV interface are
 * picked, and the restart dialog's button recreates the activity through the same controller. The
 * new activity must be AuthManager's only listener, its TV video screen must have a clock, and
 * crop must be checked there.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.ApiServer;
import tv.bririlio.features.auth.AuthManager;
import tv.bririlio.view.activity.PlaylistActivity;

/** The settings dialog's login form, scale mode and interface type. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginLogoutScaleModeAndInterfaceType() throws Exception {
        // An identity edit, served through Steps.serve, so that Steps.edit can change the data
        // later.
        server = Steps.serve(d -> d);
        MobileTvSettings.getInstance().setInterfaceType("mobile");
        ActivityController<PlaylistActivity> controller = Robolectric.buildActivity(PlaylistActivity.class).setup();
        PlaylistActivity activity = controller.get();
        RecyclerView grid = Steps.grid(activity);
        activity.findViewById(R.id.video_config).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.login_button);
        View error = dialog.findViewById(R.id.login_error);

        ((EditText) dialog.findViewById(R.id.login)).setText("demo");
        // With only the login filled in, the button stays disabled.
        assertFalse(button.isEnabled());
        ((EditText) dialog.findViewById(R.id.password)).setText("wrong");
        assertTrue(button.isEnabled());
        button.performClick();
        TestSupport.waitFor("the login error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Login or password is incorrect", Steps.text(error));

        Steps.edit(d -> d.replace("Первый канал", "Первый HD")); // tells the reload after login
        ((EditText) dialog.findViewById(R.id.password)).setText("demo1234");
        button.performClick();
        View logoutForm = dialog.findViewById(R.id.logout_form);
        TestSupport.waitFor("the logout form", () -> logoutForm.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        // The token the stub returns for these credentials.
        assertEquals("tok-demo-7f3a", MobileTvSettings.getInstance().getToken());
        TestSupport.waitFor("the reloaded playlist",
                () -> Steps.text(grid.getChildAt(0).findViewById(R.id.channel_name)).equals("Первый HD"));
        // Logout is checked at once, without waiting.
        dialog.findViewById(R.id.logout_button).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_form).getVisibility());
        assertEquals("", MobileTvSettings.getInstance().getToken());

        dialog.findViewById(R.id.settings_crop_video).performClick();
        dialog.findViewById(R.id.settings_interface_tv).performClick();
        // Picking the TV interface opened a second dialog, which is now the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRestart).performClick();
        // The controller hands out a new activity once the recreation is done.
        TestSupport.waitFor("the recreated activity", () -> controller.get() != activity);
        PlaylistActivity recreated = controller.get();
        AuthManager auth = new ViewModelProvider(recreated).get(AuthManager.class);
        // The private listeners list is read by reflection; a size of 1 means the destroyed
        // activity left no listener behind.
        assertEquals("only the recreated activity listens for login", 1, ((List<?>) Steps.field(auth, "listeners")).size());
        Steps.open(recreated, 1);
        assertNotNull("the tv video screen has its clock", recreated.findViewById(R.id.time));
        // The scale mode chosen before the restart shows on the TV video screen's checkboxes.
        assertTrue(((CheckBox) recreated.findViewById(R.id.cropVideoCheckBox)).isChecked());
        assertFalse(((CheckBox) recreated.findViewById(R.id.normalVideoCheckBox)).isChecked());
    }
}

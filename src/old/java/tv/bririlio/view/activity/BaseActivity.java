/*
 * Base activity that reports each start and stop to the application object and offers a helper to
 * place a fragment in a container.
 */
package tv.bririlio.view.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import tv.bririlio.MobileTvApplication;

public class BaseActivity extends AppCompatActivity {



    /**
     * Uses the framework FragmentManager. replace removes whatever fragment the container held,
     * and commit is asynchronous, so the fragment is not yet attached when this returns.
     */
    protected void addFragment(int containerId, Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        fragmentTransaction.replace(containerId,fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The cast holds only if the application class is MobileTvApplication, otherwise it throws
        // ClassCastException. The same applies in onStop.
        MobileTvApplication application = (MobileTvApplication) getApplication();
        application.openActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
        MobileTvApplication application = (MobileTvApplication) getApplication();
        application.closeActivity();
    }
}

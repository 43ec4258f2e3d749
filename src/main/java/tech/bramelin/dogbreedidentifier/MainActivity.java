/*
 * Shows one screen at a time in the container: the camera screen on first start, then whichever
 * screen the bottom bar selects. Each selection builds a fresh fragment and replaces the current
 * one, so no earlier screen is kept behind it.
 */
package tech.bramelin.dogbreedidentifier;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationBarView;

import tech.bramelin.dogbreedidentifier.frags.CameraFragment;
import tech.bramelin.dogbreedidentifier.frags.ListFragment;

/**
 * LAUNCHER: hosts the camera (identify) screen and the breed list, switched by the bottom bar
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NavigationBarView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than the list entry opens the camera screen. Returning true lets
                // the bar mark the tapped item as selected.
                show(item.getItemId() == R.id.navigation_list ? new ListFragment() : new CameraFragment());
                return true;
            }
        });
        // When the activity is recreated, the fragment manager restores the fragment that was
        // showing, so adding a camera screen again here would replace it.
        if (savedInstanceState == null) {
            show(new CameraFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}

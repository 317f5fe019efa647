/*
 * A home screen with a navigation drawer, a grid of feature tiles and a shortcut button to the
 * delegate list. The grid adapter takes the parallel labels and imageId arrays. Tile clicks switch
 * on the tapped label's text to choose the activity to open. onCreate asks for camera permission
 * when it is missing. The back button needs two presses within two seconds to close the screen.
 */
package apps.corbelbiz.sitaeventsapp;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.adaptor.CustomGrid;
import apps.corbelbiz.sitaeventsapp.drawer.NavigationDrawerFragment;
import apps.corbelbiz.sitaeventsapp.slideimage.SliderLayout;

public class DeleteMeActivity extends AppCompatActivity {

    SharedPreferences pref;
    /**
     * Request code that ties the permission request to its result callback. Only this value is
     * checked in onRequestPermissionsResult.
     */
    private int CAMERA_PERMISSION_CODE = 24;
    Button delegateList;
    Button scan;
    private SliderLayout mDemoSlider;

    /**
     * Set by the first back press and reset by a delayed task 2000 ms later. A second press while
     * it is true finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    GridView grid;
    /**
     * labels and imageId are parallel arrays: the same index is one tile's label and icon. Their
     * lengths must stay equal.
     */
    String[] labels = {
            "Event Details",
            "Program Schedule",
            "Speakers List",
            "Delegate List",
            "Chat",
            "Sponsors",
            "Exhibitors"
    } ;
    int[] imageId = {
            R.mipmap.event_details,
            R.mipmap.program_schedules,
            R.mipmap.session,
            R.mipmap.delegate,
            R.mipmap.chat,
            R.mipmap.calender,
            R.mipmap.exhibitors
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_me);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment must exist in activity_delete_me with this id. findFragmentById
        // returns null otherwise, and setUp would then throw.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), (Toolbar) findViewById(R.id.toolbar));
        /*----toolbar----*/
        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The permission is asked for at startup, whatever screen later uses the camera.
        if (!isCameraAllowed()) {
            requestCameraPermission();
        }
        delegateList = (Button) findViewById(R.id.btDelegateList);
        delegateList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DeleteMeActivity.this, "hai", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(DeleteMeActivity.this, DelegateListActivity.class);
                startActivity(intent);
            }
        });

        CustomGrid adapter = new CustomGrid(DeleteMeActivity.this, labels, imageId);
        grid=(GridView)findViewById(R.id.gridHome);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Matching is on the label text, so renaming an entry in labels also needs the
                // matching case changed. Labels with no case, such as Chat, open nothing.
                switch (labels[position])
                {
                    case "Event Details": {
                        Intent intent = new Intent(DeleteMeActivity.this, EventDetailsActivity.class);
                        startActivity(intent);

                        break;
                    }
                    case "Program Schedule": {
                        Intent intent = new Intent(DeleteMeActivity.this, ProgramDetailsListActivity.class);
                        startActivity(intent);

                        break;
                    }
                    case "Speakers List": {

                        Intent intent = new Intent(DeleteMeActivity.this, SpeakersListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "Delegate List": {

                        Intent intent = new Intent(DeleteMeActivity.this, DelegateListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "Exhibitors": {
                        startActivity(new Intent(DeleteMeActivity.this, ExhibitorListActivity.class));
                        break;
                    }
                    case "Sponsors": {
                        startActivity(new Intent(DeleteMeActivity.this, SponsorListNewActivity.class));
                        break;
                    }
                }

            }
        });


    }

    private boolean isCameraAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // The rationale branch is empty, so the request below is made whether or not an
        // explanation would be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // An empty grantResults, which means the request was interrupted, is counted the same
            // as a denial. Both cases do nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a call to super.onBackPressed, a single press never leaves the screen. The
        // toolbar's back icon also routes here, so it needs two taps as well.
        if (doubleBackToExitPressedOnce) {
            finish();
        }

        this.doubleBackToExitPressedOnce = true;

        // The 2 s window opens at each press. A press at 0 s and another at 1.5 s finishes the
        // activity; presses 2.5 s apart do not.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}

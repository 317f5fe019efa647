/*
 * Shows one of two contact lists in R.id.flContainer, chosen by GlobalStuffs' contact type, which
 * the opening screen sets. "scan" gives the scanned-contacts fragment and title; any other value,
 * null included, gives the favourites. The toolbar's back icon returns, the badge icon opens
 * UserBadge and the scan button opens CaptureActivity.
 */
package apps.corbelbiz.sitaeventsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.fragment.FavouriteContactsFragment;
import apps.corbelbiz.sitaeventsapp.fragment.ScannedContactsFragement;

/**
 * The delegate's contacts: favourites for contact type "fav", scanned badges for "scan".
 */
public class MyContactsActivity extends AppCompatActivity {

    GlobalStuffs globalStuffs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contacts);
        globalStuffs = new GlobalStuffs();

        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView badge = (ImageView) findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyContactsActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        Button scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyContactsActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });

        TextView title = (TextView) findViewById(R.id.tvToolbarTitle);
        Fragment fragment;
        // Calling equals on the literal keeps a null contact type from throwing, so null falls
        // through to the favourites.
        if ("scan".equals(globalStuffs.getContactType())) {
            title.setText("My scanned contacts");
            fragment = new ScannedContactsFragement();
        } else {
            title.setText("My contacts");
            fragment = new FavouriteContactsFragment();
        }
        // On recreation the fragment manager restores the fragment it already holds, and adding
        // another would stack a second copy. In that case the fragment built above goes unused,
        // though the title is still set.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
        }
    }
}

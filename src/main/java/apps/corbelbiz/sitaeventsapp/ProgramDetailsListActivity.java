/*
 * Shows the program as three swipeable day pages, each a fixed fragment class, with the toolbar's
 * back, badge and scan actions. After the adapter is set, the pager moves to the page whose index
 * matches the position of GlobalStuffs' day within GlobalStuffs' dates, both of which an earlier
 * screen left there.
 */
package apps.corbelbiz.sitaeventsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.fragment.ProgramDetailsListFragment1;
import apps.corbelbiz.sitaeventsapp.fragment.ProgramDetailsListFragment2;
import apps.corbelbiz.sitaeventsapp.fragment.ProgramDetailsListFragment3;

/**
 * The program, one page a day. It opens at the page of the day chosen on the event details screen
 * (GlobalStuffs' day among its dates), else at the first.
 */
public class ProgramDetailsListActivity extends AppCompatActivity {

    ViewPager viewPager;
    GlobalStuffs globalStuffs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_details_list);
        globalStuffs = new GlobalStuffs();

        TextView title = (TextView) findViewById(R.id.tvToolbarTitle);
        title.setText("Program");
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
                Intent intent = new Intent(ProgramDetailsListActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        Button scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProgramDetailsListActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a page it has not created yet.
                // Position 0 falls to the default case and gives the first day's fragment.
                switch (position) {
                    case 1:
                        return new ProgramDetailsListFragment2();
                    case 2:
                        return new ProgramDetailsListFragment3();
                    default:
                        return new ProgramDetailsListFragment1();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Page titles count from one, so position 0 is "Day 1".
                return "Day " + (position + 1);
            }
        });
        // dates is null if no earlier screen set it. indexOf returns -1 when the day is absent and
        // 0 for the first date, and both leave the pager on the first page, so only a positive
        // index moves it. With dates [A, B, C] and day B, the index is 1 and the pager opens on
        // "Day 2".
        if (globalStuffs.getDates() != null && globalStuffs.getDates().indexOf(globalStuffs.getDay()) > 0) {
            viewPager.setCurrentItem(globalStuffs.getDates().indexOf(globalStuffs.getDay()));
        }
    }
}

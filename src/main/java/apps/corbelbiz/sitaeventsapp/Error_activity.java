/*
 * Offers two ways out when another activity finds no network. The retry button closes this screen,
 * which brings back the activity that opened it, where onResume checks the network again. The exit
 * button sends the user to the home screen and ends the process.
 */
package apps.corbelbiz.sitaeventsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class Error_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_activity);
        Button again= (Button) findViewById(R.id.btAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving runs the previous activity's onResume network check, which reopens this
                // screen if the device is still offline.
                onBackPressed();
            }
        });
        Button exit= (Button) findViewById(R.id.btExit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                // The home intent goes out before the process ends, so the user lands on the
                // launcher rather than on a blank screen.
                System.exit(0);
            }
        });

    }
}

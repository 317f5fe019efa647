/*
 * Displays the delegate's badge: a QR image and a barcode image loaded from URLs stored in shared
 * preferences under "qr_image" and "barcode_image", plus the delegate id stored under the key from
 * GlobalStuffs.getPrefDelegateID. The only network traffic is the loading of those two images.
 */
package apps.corbelbiz.sitaeventsapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class UserBadge extends AppCompatActivity {

    NetworkImageView qrCode, barCode;
    TextView delegateId;

    /**
     * Obtained when the activity object is constructed, before onCreate runs, and shared by both
     * image views.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    GlobalStuffs globalStuffs;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_badge);

        globalStuffs = new GlobalStuffs();
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.getPrefName(), MODE_PRIVATE);

        TextView tvTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvTitle.setText("My badge");

        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        qrCode = (NetworkImageView) findViewById(R.id.ivQRCode);
        // If the key was never stored, the empty default is passed as the URL.
        qrCode.setImageUrl(pref.getString("qr_image", ""), imageLoader);

        barCode = (NetworkImageView) findViewById(R.id.ivBarCode);
        barCode.setImageUrl(pref.getString("barcode_image", ""), imageLoader);

        delegateId = (TextView) findViewById(R.id.tvDelegateID);
        // A missing id leaves the text view empty.
        delegateId.setText(pref.getString(globalStuffs.getPrefDelegateID(), ""));

    }
}

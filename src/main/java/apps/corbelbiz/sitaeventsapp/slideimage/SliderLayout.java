package apps.corbelbiz.sitaeventsapp.slideimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Image slider layout; the home screen only declares a field of this type.
 */
public class SliderLayout extends RelativeLayout {

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the ad SDK's banner view: it loads nothing from a network and shows a plain grey
// bar of the chosen size.
package l1;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class g_2 extends View {

    public String adUnitId;
    public c_2 adListener;
    public f_2 adSize;

    public g_2(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /** Loads a banner: the stand-in has nothing to fetch, so the listener hears at once that it loaded. */
    public void a(e_2 request) {
        if (adListener != null) adListener.onAdLoaded();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }
}

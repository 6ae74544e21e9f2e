package embroidery.pallu.designs.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The detail screens' pager. ViewPager keeps at least one page on each side of the shown one, so
 * the detail adapters (utils.MyAdapter and its kin) load a design only when the pager makes its
 * page the primary one: the figures they fill in are always the shown page's.
 */
public class SingleLoadViewPager extends ViewPager {

    public SingleLoadViewPager(Context context) {
        super(context);
    }

    public SingleLoadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

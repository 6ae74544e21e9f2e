/*
 * Supplies pages and titles to the category pager. The caller gives count, so it must not exceed
 * the size of listCategory, or getPageTitle would fail.
 */
package embroidery.pallu.designs.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import embroidery.pallu.designs.DynamicMainActivity;

/**
 * One CategoryFragment a tab, for the categories in DynamicMainActivity.listCategory, each titled
 * with its category's name.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final int count;

    public ViewPagerAdapter(FragmentManager fm, int count) {
        // Only the visible tab's fragment is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the manager needs this page, and each new fragment
        // fetches its category again.
        return CategoryFragment.newInstance(getPageTitle(position).toString());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return DynamicMainActivity.listCategory.get(position).getText();
    }

    @Override
    public int getCount() {
        return count;
    }
}

/*
 * Feeds a ViewPager from a supplied list of fragments, with each page labelled by the title at the
 * same index in a parallel list. getItem gives each fragment that title as its id. The page count
 * comes from the title list.
 */
package cn.com.callatro.shibei.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.com.callatro.shibei.fragment.InfoListNewsFragment;

import java.util.ArrayList;

public class MyNewsPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragmentList;
	private ArrayList<String> titleList;
	private FragmentManager fm;

	public MyNewsPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragmentList,ArrayList<String> titleList) {
		super(fm);
		this.fragmentList = fragmentList;
		this.titleList = titleList;
		this.fm = fm;
	}
	
	 /**
     * 刷新
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged discard and rebuild every page
        // instead of keeping the existing fragments.
        return POSITION_NONE;
    }
 
	public MyNewsPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	

	@Override
	public Fragment getItem(int arg0) {
		// Every fragment in the list must be an InfoListNewsFragment, and the fragment list needs
		// at least as many entries as the title list.
		InfoListNewsFragment fragment = (InfoListNewsFragment) fragmentList.get(arg0);
		fragment.setId(titleList.get(arg0));
		return fragment;
	}

	@Override
	public int getCount() {
		return titleList.size();
	}
}

/*
 * Shows a list of PipType categories supplied by a CategoryInterface implementation, which is
 * created by reflection from the class name the LayoutManager holds. init styles the toolbar and
 * status bar from attributes of that implementation's theme, sizes every row from the window width
 * and loads the list into the adapter. A tap on a row first offers its PipType to onTypeSelected.
 * When that returns false, the choice is logged through EventUtil and MainActivityLayoutLib opens
 * with the request type, name and toolbar color. If reflection yields null, the list gets no
 * adapter and no taps are handled.
 */
package com.nordetix.layoutlib.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;
import com.nordetix.layoutlib.manager.ReflectManager;
import com.nordetix.layoutlib.manager.ThemeManager;
import com.nordetix.layoutlib.utils.DensityUtil;
import com.nordetix.layoutlib.utils.EventUtil;
import com.nordetix.layoutlib.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivityLayoutLib extends  BaseActivity {
	private CategoryInterface categoryInterface;
	private Context context = this;
	private ListView listView;
	private CategoryAdapter adapter;
	private AbsListView.LayoutParams layoutParams;
	private Toolbar toolbar;
	private final int HALLOWEEN = 7;
	private final int MAGAZINE = 6;
	private final int GLASS = 5;
	private final int SCENE = 4;
	private final int SHAPE = 3;
	private final int LOVE = 2;
	@Override
	protected void onCreate(Bundle bundle){
		// The layout must be set before super.onCreate, which passes it to setContentView and then
		// calls findAllView, init and setListener.
		setParentContentView(R.layout.activity_category_layoutlib);
		super.onCreate(bundle);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Routes the toolbar up arrow through onBackPressed, so it gets the same RcAdNew call as
		// the hardware back button. BaseActivity's handler then also calls back().
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Runs before the default back handling finishes the activity.
		RcAdNew.getInstance(this).initBackInterstitial(109);
		Log.e("smaato", "111RcAd.getInstance(BACKAD_SELECT_CATEGORY_BACK)");
		super.onBackPressed();
	}
	
	@Override
	protected void findAllView(){
		toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        listView = (ListView) findViewById(R.id.lv_pip_list);
 	}
	
	@Override
	protected void init(){
		// A null result skips all setup below: the toolbar stays unstyled and the list gets no
		// adapter.
		Object object = ReflectManager.getObject(LAYOUT.getLayoutManager(this).getCategoryClassName());
		if(object != null){
			categoryInterface = (CategoryInterface) object;
			List<PipType> l = categoryInterface.getCategoryList();
			// Each ThemeManager lookup turns an attribute of the implementation's theme into a
			// resource id: a string id for the title, then color ids for the toolbar and the
			// status bar.
			initToolBar(getString(ThemeManager.getThemeAttrId(this, categoryInterface.getTheme(), R.attr.LayoutLib_toolbarName)));
			int bgcolor = ThemeManager.getThemeAttrId(this, categoryInterface.getTheme(), R.attr.LayoutLib_toolbarBg);
			toolbar.setBackgroundColor(getResources().getColor(bgcolor));
			StatusBarUtils.setStatusBarColor(this, ThemeManager.getThemeAttrId(this, categoryInterface.getTheme(), R.attr.LayoutLib_StatusBarBg));
	        
	        int width=DensityUtil.getWindowWidth(this);
			// 列表项高度与宽度的比例
			layoutParams = new AbsListView.LayoutParams(width, (int) (0.47517732F * width));
	 		adapter = new CategoryAdapter();
			listView.setDividerHeight(0);
			listView.setAdapter(adapter);
			// A null list leaves the adapter with its own empty list.
			if(l!=null){
				adapter.setPipTypes(l);
			}
		}
	}
	
	@Override
	protected void setListener(){
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(categoryInterface != null){
					// Reads the PipType from the adapter's list by position rather than through
					// getItem.
					PipType pipType = adapter.getPipTypes().get(position);
					// A true return means the implementation handled the tap itself, so no event
					// is logged and no screen opens.
					if(!categoryInterface.onTypeSelected(context, pipType)){
						EventUtil.PIPCategory.Category(context, pipType.getRequestType());

					    Intent intent = new Intent(context,MainActivityLayoutLib.class);
						intent.putExtra("requesttype", pipType.getRequestType());
						intent.putExtra(LAYOUT.TITLENAME, pipType.getName());
						intent.putExtra(LAYOUT.TITLECOLOR, pipType.getToolbarColor());
						startActivity(intent);
						overridePendingTransition(R.anim.main_more_in, R.anim.main_more_out);
					}
				}
			}
		});
	}
	
	class CategoryAdapter extends BaseAdapter {

		/**
		 * setPipTypes replaces this reference with the caller's list; a null argument is ignored.
		 */
		List<PipType> pipTypes = new ArrayList<PipType>();
		
		@Override
		public int getCount() {
			return pipTypes.size();
		}
		
		public void setPipTypes(List<PipType> pipTypes){
			if(pipTypes != null){
				this.pipTypes = pipTypes;
				notifyDataSetChanged();
			}
		}
		
		public List<PipType> getPipTypes(){
			return this.pipTypes;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without using convertView, then applies the
			// shared layoutParams so all rows have the same size.
			View view = View.inflate(context, R.layout.listitem_category_layoutlib, null);
			View rl_pipitem_root = view.findViewById(R.id.rl_pipitem_root);
			ImageView iv_pipitem_cover = (ImageView) view.findViewById(R.id.iv_pipitem_img);
			TextView tv_pipitem_des = (TextView) view.findViewById(R.id.tv_pipitem_des);
			rl_pipitem_root.setLayoutParams(layoutParams);
	 		
			PipType pipType = pipTypes.get(position);
			// PipType.getId is used as the drawable resource for the cover image.
			iv_pipitem_cover.setImageResource(pipType.getId());
			tv_pipitem_des.setText(pipType.getName());
			return view;
		}
		
	}

    
}

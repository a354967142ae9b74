/*
 * Shows the entries of a string array resource as a plain list. Tapping one starts GpsActivity
 * with that entry as "district" and passes on the "TaskPerson" extra this screen was started with.
 * onCreate fills the array before the adapter is built, and the click handler reads the same
 * array, so a row's position always matches its array index.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import base.BaseActivity;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Lists the districts; one opens navigation to the sites of the chosen type in that district.
 */
public class DistrictActivity extends BaseActivity {

	@ViewInject(R.id.lv_district)
	public ListView lv_district;
	private String[] districts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district);
		ViewUtils.inject(this);
		setTitleText("选择地区");
		initData();
		setView();
		setListener();
	}

	@Override
	public void initData() {
		// The array is read once, and its order is the row order used by both setView and the
		// click position.
		districts = getResources().getStringArray(R.array.hero_name);
	}

	@Override
	public void setView() {
		lv_district.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, districts));
	}

	@Override
	public void setListener() {
		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GpsActivity.class);
				// The extra is forwarded unchanged; if the caller gave none, GpsActivity gets a
				// null extra.
				intent.putExtra("TaskPerson", getIntent().getSerializableExtra("TaskPerson"));
				intent.putExtra("district", districts[position]);
				startActivity(intent);
			}
		});
	}
}

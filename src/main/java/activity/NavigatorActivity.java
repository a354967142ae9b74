/*
 * Adds itself to GpsActivity.activityList for as long as it lives. Its only view is a text showing
 * the name of the BNRoutePlanNode passed under GpsActivity.ROUTE_PLAN_NODE. Without that extra,
 * the text stays empty.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * The navigation screen. The route guidance itself is drawn by the navigation SDK; this screen
 * holds it and names the start of the route.
 */
public class NavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GpsActivity.activityList.add(this);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(GpsActivity.ROUTE_PLAN_NODE);
		TextView view = new TextView(this);
		if (node != null) {
			view.setText(node.getName());
		}
		setContentView(view);
	}

	@Override
	protected void onDestroy() {
		GpsActivity.activityList.remove(this);
		super.onDestroy();
	}
}

/*
 * Runs a location client that reports once a second in BD09 latitude and longitude. It shows the
 * first reading with non-zero coordinates and then stops the client; bt_loc starts it again to get
 * a new reading. button1 returns the last reading as string extras with RESULT_OK, so x and y are
 * null if no reading has arrived yet. Each reading is posted to the UI thread before it touches
 * views or fields. onDestroy unregisters the listener and stops the client.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.BaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows the current position and hands it back to the caller as "x" (latitude) and "y"
 * (longitude).
 */
public class MapActivity extends BaseActivity implements BDLocationListener {

	@ViewInject(R.id.tv_loca)
	public TextView tv_loca;
	@ViewInject(R.id.tv_loca1)
	public TextView tv_loca1;
	@ViewInject(R.id.bt_loc)
	public Button bt_loc;
	@ViewInject(R.id.button1)
	public Button button1;

	private LocationClient mlocationClient;
	private String x, y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		ViewUtils.inject(this);
		setTitleText("地图定位");
		setListener();
		initData();
	}

	@Override
	public void initData() {
		mlocationClient = new LocationClient(this);
		mlocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setOpenGps(true);
		mlocationClient.setLocOption(option);
		mlocationClient.start();
	}

	@Override
	public void setView() {
	}

	@Override
	public void setListener() {
		bt_loc.setOnClickListener(this);
		button1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_loc:
			mlocationClient.start();
			break;
		case R.id.button1:
			Intent data = new Intent();
			data.putExtra("x", x);
			data.putExtra("y", y);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	public void onReceiveLocation(final BDLocation loc) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A fix at 0, 0 is no fix: the client keeps looking.
				if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
					// Coordinates become text by concatenation; for example, a latitude of 39.93
					// gives "39.93", and this text is exactly what the caller receives.
					x = loc.getLatitude() + "";
					y = loc.getLongitude() + "";
					tv_loca.setText(x);
					tv_loca1.setText(y);
					// Stopping after the first accepted reading ends the once-a-second updates;
					// without it, x and y would keep changing while the screen is open.
					mlocationClient.stop();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		mlocationClient.unRegisterLocationListener(this);
		mlocationClient.stop();
		super.onDestroy();
	}
}

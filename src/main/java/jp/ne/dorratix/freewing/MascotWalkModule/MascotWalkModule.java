/*
 * Settings activity for the walking character overlay. onCreate checks whether ServiceMonitor
 * already runs and binds to it if so, loads every setting from the package's SharedPreferences,
 * and wires checkboxes, spinner and seek bars to package-private fields that the listener classes
 * update and save. While bound, seek bar moves reach the overlay at once; other settings apply
 * when the service next builds its overlay or is created. The bt1 button starts or stops the
 * service and then finishes the activity.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

import jp.ne.dorratix.freewing.AdEnvironment;
import jp.ne.dorratix.freewing.AdMobHelper;
import jp.ne.dorratix.freewing.AdlantisBanner;
import jp.ne.dorratix.freewing.ClassRegistry;
import jp.ne.dorratix.freewing.VisionAdHelper;
import jp.ne.dorratix.freewing.KomeijiKoishiWalk.R;

public class MascotWalkModule extends Activity implements View.OnClickListener{

	/**
	 * Set only by the running-services scan in onCreate; it picks bt1's action and label, and
	 * since a toggle finishes the activity it is not updated afterwards.
	 */
	boolean serviceRunning = false;
	private Context appContext = null;
	Activity activity = null;
	
	private boolean adBlocked = true;
	/**
	 * True when the launching intent has extra "flag" equal to 1, as ServiceMonitor's notification
	 * sets; it changes the window setup, makes the brightness listener finish the activity, and
	 * skips hideBannerAd in onDestroy.
	 */
	boolean fromNotification = false;
	
	String versionName = "";

	/**
	 * True between bindMonitor and unbindMonitor; unbindService on a connection that is not bound
	 * throws IllegalArgumentException, so unbindMonitor checks this first.
	 */
	private boolean bound = false;
	/**
	 * Null until MascotServiceConnection reports the connection, which arrives asynchronously
	 * after bindService returns, and null again after a disconnect.
	 */
	ServiceMonitor serviceMonitor = null;
	
	private Spinner modeSpinner = null;

	String webUrl = ""; 
	
	TextView expView = null;
	int pendingCount = 0;
	
	/**
	 * Settings mirrored from preferences: the 1/0 flags ibe, isn and ini, the spinner position,
	 * brightness as percent opacity, and the speed bar position.
	 */
	int ibeEnabled;
	int notifyEnabled;
	int startupEnabled;
	int characterMode;
	int brightness;
	int animSpeed;
	
	// 自サービスとの接続
	private ServiceConnection connection =
		new MascotServiceConnection(this);

	// サービス（監視＋オーバーレイ）起動
	private void startMonitorService(){
		// Starting before binding keeps the service alive as a started service after this activity
		// unbinds; the bind then fills serviceMonitor.
		Intent intent = new Intent(this, ClassRegistry.getServiceMonitorClass());
		ComponentName name = startService(intent);
		if(name == null){
		}
		bindMonitor();
	}
	
	// サービス（監視＋オーバーレイ）停止
	private void stopMonitorService(){
		// Unbind first, because a service still bound with BIND_AUTO_CREATE is not destroyed by
		// stopService alone.
		unbindMonitor();
		Intent intent = new Intent(this, ClassRegistry.getServiceMonitorClass());
		if(!stopService(intent)){
		}
	}
	
	// サービス（監視＋オーバーレイ）に接続
	void bindMonitor() {
		Intent intent = new Intent(this, ClassRegistry.getServiceMonitorClass());
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	// サービス（監視＋オーバーレイ）から切断
	void unbindMonitor() {
		if (bound) {
			unbindService(connection);
			bound = false;
		}
	}

	@Override
	public void onClick(View v) {
		Button b=null;
		switch (v.getId()){
		case R.id.bt1:
			// Toggles the service by the state found in onCreate, shows the button's label as a
			// toast, then finishes; onDestroy drops the binding.
			if(!serviceRunning){
				startMonitorService();
			}else{
				stopMonitorService();
			}
			b=(Button)v;
			Toast.makeText(this,
					"\n"+
					b.getText()+"\n",
					Toast.LENGTH_LONG).show();
			finish();
			break;
		case R.id.bt3:
			Uri uri3 = Uri.parse(getString(R.string.market_url));
			startActivity(new Intent(Intent.ACTION_VIEW, uri3));
			break;
		case R.id.bt2:
			Uri uri = Uri.parse(webUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			if(serviceRunning){
				//メッセージ表示はなし
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Launches from ServiceMonitor's notification carry flag 1; a normal launch has no extras
		// or no flag, and getInt then yields 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			//From notification
			fromNotification = (extras.getInt("flag")==1 ? true : false);
		}
		if (!fromNotification) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
		} else {
			// requestWindowFeature must run before any content is set, so this branch sets the
			// layout after the window flags.
			super.onCreate(savedInstanceState);
			//コードでもタイトルなし
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			setContentView(R.layout.main);
		}
		
		//com.xxx.app.yyy
		String packageName=this.getClass().getPackage().getName();
		//yyy
		String packageNameOnly=packageName.substring(packageName.lastIndexOf(".")+1);
		// getClass() gives the runtime subclass, so for KomeijiKoishiWalk.MascotWalk the suffix
		// appended to web_url is "KomeijiKoishiWalk".
		webUrl = getString(R.string.web_url)+packageNameOnly;

		appContext=getApplicationContext();
		activity=this;
		try {
			// versionName feeds the details dialog title and the feedback subject; "???" is used
			// if the lookup throws.
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES).versionName;
		} catch (Exception e) {
			versionName = "???";
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.widget35);
		// Outside a Japanese network AdMob is always used; inside one the provider rotates with
		// the clock.
		boolean bIsJapan=false;
		if(AdEnvironment.isJapanNetwork(getApplicationContext())){
			bIsJapan=true;
		}
		if(!bIsJapan){
			AdMobHelper.showBannerAd(this, layout);
		}else{
			// For example, 1234567 ms is second 1234, remainder 4, which selects Adlantis.
			long unitTime = new Date().getTime();
			int nRem=(int)((unitTime/1000)%10);//0-2ならAdMob,3-5ならAdlantis,6-9ならVision
			if(nRem<=2){
				AdMobHelper.showBannerAd(this, layout);
			}else if(nRem<=5){
				AdlantisBanner.attach(this, getApplicationContext(), layout);
			}else{
				VisionAdHelper.showVisionAd(this, getApplicationContext(),layout);				
			}
		}

		adBlocked = AdEnvironment.isAdBlocked();

		// Scans every running service, with Integer.MAX_VALUE as the limit, for the concrete
		// ServiceMonitor class name, since the service can outlive this activity.
		ActivityManager am=(ActivityManager)(getSystemService(Context.ACTIVITY_SERVICE));
        List<RunningServiceInfo> rsiList=am.getRunningServices(Integer.MAX_VALUE);
        String serviceName=ClassRegistry.getServiceMonitorClass().getName();
        for(RunningServiceInfo rsi : rsiList){
            if(serviceName.equals(rsi.service.getClassName())){
                serviceRunning=true;
                break;
            }
        }
		
		// Binding here fills serviceMonitor, so seek bar moves can reach the live overlay.
		if (serviceRunning) {
			bindMonitor(); //既に動作している場合のみ強制的にバインド
		}

		Button b = (Button) findViewById(R.id.bt2);
		b.setOnClickListener(this);
		b = (Button) findViewById(R.id.bt3);
		b.setOnClickListener(this);
		b = (Button) findViewById(R.id.bt1);
		b.setOnClickListener(this);
		
		// b now holds bt1, whose label tells whether a click will start or stop the service.
		if (serviceRunning) {
			b.setText(getString(R.string.bt1_text_2));
		} else {
			b.setText(getString(R.string.bt1_text_1));
		}

		TextView tv = (TextView)findViewById(R.id.exp_text);

		String app_title=getString(R.string.app_name);
		String type_key_name=" XP";
		// Cuts the title at the last " XP", so "Foo Walk XP" becomes "Foo Walk".
		if(app_title.lastIndexOf(type_key_name)!=-1){
			app_title=app_title.substring(0,app_title.lastIndexOf(type_key_name));
		}
		// Keeps the text before the last space, "Foo Walk" giving "Foo"; a title with no space
		// left makes lastIndexOf return -1 and substring throw.
		String app_title_arg_0=app_title.substring(0,app_title.lastIndexOf(" "));

		tv.setText(getString(R.string.exp_text,app_title_arg_0,getString(R.string.dot_text)));
		Linkify.addLinks(tv, Linkify.ALL);
		tv.setLinkTextColor(android.graphics.Color.rgb(255, 192, 64));//yellow的な部分

		// ServiceMonitor reads this same file.
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		// These defaults match ServiceMonitor's for isn, ini, mod, brt and sb2, so an unsaved
		// setting means the same on both sides; change them together.
		ibeEnabled = prefs.getInt("ibe", 1);
		notifyEnabled = prefs.getInt("isn", 1);
		startupEnabled = prefs.getInt("ini", 1);
		characterMode = prefs.getInt("mod", 0);
		brightness = prefs.getInt("brt", 80);
		animSpeed = prefs.getInt("sb2", 4);	//0 == 1000ms, 1 == 500ms, 2 == 333ms ...
		
		CheckBox cb = (CheckBox)findViewById(R.id.cb1);
		cb.setChecked(ibeEnabled==1);
		cb.setOnClickListener(new IbeCheckListener(this));
		cb = (CheckBox)findViewById(R.id.cb2);
		cb.setChecked(notifyEnabled==1);
		// cb2 and cb3 are hidden, but their saved values still reach ServiceMonitor.onCreate.
		cb.setVisibility(View.GONE);
		cb.setOnClickListener(new IsnCheckListener(this));
		cb = (CheckBox)findViewById(R.id.cb3);
		cb.setChecked(startupEnabled==1);
		cb.setVisibility(View.GONE);
		cb.setOnClickListener(new IniCheckListener(this));

		// Set up mode spinner
		modeSpinner = (Spinner)findViewById(R.id.sp1);
		modeSpinner.setSelection(characterMode);
		// ServiceMonitor reads the mode only when it builds the overlay, so the spinner is locked
		// while the service runs.
		if(serviceRunning==true){
			modeSpinner.setEnabled(false);
		}
		modeSpinner.setOnItemSelectedListener(new ModeSelectListener(this));

		SeekBar s = null;
		TextView t = null;

		s = (SeekBar) findViewById(R.id.sb1);
		t = (TextView) findViewById(R.id.tv1);
		s.setProgress(brightness);
		String format = getString(R.string.brt_text);
		t.setText(String.format(format, brightness));

		s.setOnSeekBarChangeListener(new BrightnessSeekListener(this, s, t, format));

		s = (SeekBar) findViewById(R.id.sb2);
		t = (TextView) findViewById(R.id.tv2);
		s.setProgress(animSpeed);
		format = getString(R.string.tv2_text);
		// Speed shows one more than the position: 4 shows 5, which the service turns into 1000/5 =
		// 200 ms per frame.
		t.setText(String.format(format, animSpeed+1));
		s.setOnSeekBarChangeListener(new AnimSpeedSeekListener(this, s, t, format));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (!fromNotification) {
			AdMobHelper.hideBannerAd();
		}
		super.onDestroy();
		// Drops only this activity's binding; a started service keeps running.
		unbindMonitor();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Uri uri;
		switch (item.getItemId()) {
		case R.id.menu_details:
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setIcon(R.drawable.icon);
			dlg.setTitle(getString(R.string.app_name)+" Ver."+ versionName);
			dlg.setMessage(getString(R.string.exp2_text));
			dlg.setPositiveButton(getString(R.string.bt2_text), new WebOpenListener(this));
			dlg.setNeutralButton(getString(R.string.feedb_text), new FeedbackDialogListener(this));
			dlg.setNegativeButton(getString(R.string.close_text), null);
			dlg.create();
			dlg.show();
			break;
		case R.id.menu_shop:
			uri = Uri.parse(getString(R.string.amz_url));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
			
		}
		return super.onOptionsItemSelected(item);
	}
//メニュー
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		return;
	}

}

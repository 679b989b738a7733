/*
 * Settings panel that shows the current app settings and writes changes back. The constructor
 * inflates the layout, fills the image-download text, volume toggle, page-mode markers and
 * backlight bar from AppConfig and UiConstants, then sends a stats request. onClick dispatches on
 * view id: page-mode and volume changes update the view, AppConfig, LocalSettings and a stats
 * counter, the download row opens the chooser, and the cancel-auto-buy text sends a request.
 * Request callbacks post their work to the UI thread as runnables.
 */
package com.norrobex.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.app.common.UiConstants;
import com.norrobex.AppConfig;
import com.norrobex.image.ParamUtil;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.stat.StatHelper;
import com.norrobex.prefs.LocalSettings;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public class SystemSettingView extends RelativeLayout implements View.OnClickListener, RequestCallback, ChooseListener{
	private RelativeLayout                 downSettingRow;			  //加载图片设置
	private TextView						downShowText;				  //加载图片显示
	
	private RelativeLayout                 volumeRow;				  //音量控制
	private TextView		               volumeText;				  //音量开关：当前状态
	private ImageView		               volumeIcon;				  //音量图标
	private Drawable					   volumeOffIcon,volumeOnIcon;//音量开关图标
    
    
	/**
	 * Pop-up list for choices; onItemClicked acts only when its mode is 2, the image-download
	 * choice.
	 */
	private SystemSettingChooseView 	   chooser;		    		  // chooser
	
	/**
	 * The two image-download options: index 0 means wifi only (downloadMode 0), the last index all
	 * networks (downloadMode 1).
	 */
	private ArrayList                      downOptions;               //存放下载方式
	/**
	 * Static, so every instance shares it, and SystemSettingChooseView.rebuildItems reads it to
	 * mark the current download option.
	 */
	public static int					   selectedDownloadIndex; 	  //当前选中下载方式的索引
	
	private ImageView 					   flipSelected,scrollSelected,gestureSelected;//翻页模式
	private ImageButton					   flipButton,scrollButton,gestureButton;	   //图标按钮开关
	private M_ProgressBar				   backlightBar;			   //设置背光的进度条
	boolean autoBuyVisible = false;
    
	@Override
	public final void onItemClicked( View view ) {
		// The row's tag holds the entry name that addItem copied from downOptions, so matching by
		// text finds its index.
		if ( view.getTag() != null ){
			String name = view.getTag().toString();
			if ( 2 == chooser.mode )
			{
				String nameTemp;
				
				for( int i =0; i < this.downOptions.size(); i++ ){
					nameTemp = (String )this.downOptions.get( i );
					if ( name.equals( nameTemp )){
						this.downShowText.setText( name );
						
						// Index 0 selects wifi-only loading; any other index selects all networks
						// and records the last index, which with two options is 1.
						if( i == 0)
						{			// wifi加载图片
							StatHelper.incrementCount( "setting_wifi_down_img" );
							AppConfig.downloadMode = 0;
							LocalSettings.getInstance().setImgInWifi(AppConfig.downloadMode);
							selectedDownloadIndex = 0;
		    			}
		    			else
		    			{    	
		    				StatHelper.incrementCount( "setting_all_down_img" );
		    				AppConfig.downloadMode = 1;
		    				LocalSettings.getInstance().setImgInWifi(AppConfig.downloadMode);
		    				selectedDownloadIndex = this.downOptions.size() - 1;
		    			}
						break;
						
					}
				}
				
			}			
		}
		
		// The chooser is hidden after every pick, even when the tag is null or no option matched.
		chooser.setVisibility( View.GONE );
	}

	public SystemSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.page_systemset_basic, this); 
		chooser = (SystemSettingChooseView )this.findViewById(R.id.sysSettingChoose);
		chooser.setChooseListener( this );
		
		
		downSettingRow = (RelativeLayout) findViewById(R.id.imgDownSetting);
		downShowText = (TextView) findViewById(R.id.imgDownShow);
		downOptions = new ArrayList();
    	downOptions.add( "仅在wifi时加载图片" );
    	downOptions.add( "所有网络加载图片" );
		// Shows the saved download mode: 0 picks the first option, any other value the last.
		if (AppConfig.downloadMode == 0)
		{
			if ( downOptions != null )
			{
				downShowText.setText( (String)downOptions.get( 0 ) );
				selectedDownloadIndex = 0;
			}
		}
		else
		{
			if ( downOptions != null )
			{
	    		downShowText.setText( (String)downOptions.get( downOptions.size() - 1 ) );
	    		selectedDownloadIndex = downOptions.size() - 1;
			}
		}
			
		
		downSettingRow.setOnClickListener( this );
		
		
		volumeRow = (RelativeLayout) findViewById(R.id.volume_setting_ib);
		volumeText = (TextView)findViewById(R.id.volume_tv);
		volumeIcon = (ImageView)findViewById(R.id.volume_iv);
		
		try{
			volumeOffIcon = getResources().getDrawable(R.drawable.volume_off);
			volumeOnIcon = getResources().getDrawable(R.drawable.volume_on);
		}catch (Exception e) {
		}
		
		
		if(AppConfig.volumeEnabled==true)
		{
    		 showVolumeOn();
    	}
    	else 
    	{
			 showVolumeOff();
    	}
		volumeRow.setOnClickListener(this);
		
		
		flipSelected = (ImageView)findViewById(R.id.flip_sel);
		scrollSelected = (ImageView)findViewById(R.id.scroll_sel);
		gestureSelected = (ImageView)findViewById(R.id.gesture_sel);
		// pageModeIndex: 0 flip, 1 scroll, 2 gesture. Other values
		// leave the indicators as inflated.
		int pageModeIndex = UiConstants.pageModeIndex;
		showPageMode(pageModeIndex);
		
		flipButton = (ImageButton)findViewById(R.id.flip_btn);
		flipButton.setOnClickListener(this);
		scrollButton = (ImageButton)findViewById(R.id.scroll_btn);
		scrollButton.setOnClickListener(this);
		gestureButton = (ImageButton)findViewById(R.id.gesture_btn);
		gestureButton.setOnClickListener(this);
		
		
		backlightBar = (M_ProgressBar)findViewById(R.id.backlightPro);
		// Marks are enabled before syncing so touches snap to the backlightTimeStep stops.
		backlightBar.enableMarks();
		int bakc = UiConstants.backlightTimeStep;
		// Sets the bar's stored fraction from backlightTimeStep; the pixel length follows at the
		// bar's first layout.
		backlightBar.syncFromConfig();
		
		
    	updateCancelAutoBuy( autoBuyVisible );
		
		// Its results go to the SystemSettingListener, not to this view's own callbacks.
		NetRequest request = new NetRequest(4529);
		request.setParser( ProtocolType.STATSICS );
		request.setCallback( new SystemSettingListener( this ) );
		RequestManager.getInstance().execute(request);
	}
	
	
	
	private void showPageMode(int pageModeIndex) {
		switch(pageModeIndex)
		{
			case 0:
				flipSelected.setVisibility(View.VISIBLE);
				scrollSelected.setVisibility(View.INVISIBLE);
				gestureSelected.setVisibility(View.INVISIBLE);
				break;
			case 1:
				flipSelected.setVisibility(View.INVISIBLE);
				scrollSelected.setVisibility(View.VISIBLE);
				gestureSelected.setVisibility(View.INVISIBLE);
				break;
			case 2:
				flipSelected.setVisibility(View.INVISIBLE);
				scrollSelected.setVisibility(View.INVISIBLE);
				gestureSelected.setVisibility(View.VISIBLE);
				break;
		}
	}



	/**
	 * true attaches this view as the text's click handler and uses system_text1; false removes the
	 * handler and greys the text with system_text2.
	 */
	void updateCancelAutoBuy( boolean showVisible ){
    	final TextView view = (TextView)this.findViewById( R.id.cancelAutoBuy );
    	if ( showVisible ){
    		view.setOnClickListener(this);
    		view.setTextColor(getContext().getResources().getColor(R.color.system_text1));
    	}else{
    		view.setOnClickListener(null);
    		view.setTextColor(getContext().getResources().getColor(R.color.system_text2));
    	}
    }
	
	
	
	/**
	 * On state: the volumeOnIcon background and the enabled text, with the icon aligned right at a
	 * 4 px right and 3 px top margin; for channels other than "go" the text also gets
	 * ALIGN_PARENT_LEFT and the icon is made visible.
	 */
	private void showVolumeOn() {
		volumeRow.setBackgroundDrawable(volumeOnIcon);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(volumeText.getLayoutParams());
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		volumeText.setText("已开启");
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(volumeText.getLayoutParams());
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.rightMargin = 4;
		params2.topMargin = 3;
		if(!AppConfig.channel().equals("go"))
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			volumeIcon.setVisibility(View.VISIBLE);
		}
		 
				 
		volumeText.setLayoutParams(params);
		volumeIcon.setLayoutParams(params2);
		
	}



	/**
	 * Mirror of showVolumeOn: off background and disabled text, with the icon aligned left at a 4
	 * px left margin; for channels other than "go" the text also gets ALIGN_PARENT_RIGHT.
	 */
	private void showVolumeOff() {
		volumeRow.setBackgroundDrawable(volumeOffIcon);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(volumeText.getLayoutParams());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		volumeText.setText("已关闭");
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(volumeText.getLayoutParams());
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.leftMargin = 4;
		params2.topMargin = 3;
		if(!AppConfig.channel().equals("go") )
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			volumeIcon.setVisibility(View.VISIBLE);
		}
		
				 
		volumeText.setLayoutParams(params);
		volumeIcon.setLayoutParams(params2);
		
	}



	/**
	 * Returns true only when it closed a visible chooser, which lets the activity's back key close
	 * the list instead of the screen.
	 */
	public final boolean hideChooser(){
       if(chooser.getVisibility() == View.VISIBLE ){
    	   chooser.setVisibility( View.GONE );
    	   return true;
       }
       return false;
	}
    
	/**
	 * Reads AppConfig.pageMode, so callers set it first; after saving through AppConfig and
	 * LocalSettings it broadcasts broadcast_pagemode_change to any registered receivers.
	 */
	void savePageMode()
	{
		AppConfig.persistPageMode(AppConfig.pageMode);
		LocalSettings.getInstance().setPageMode(AppConfig.pageMode);
		getContext().sendBroadcast(new Intent("broadcast_pagemode_change"));
	}

	@Override
	public final boolean isCacheable() {
		return false;
	}

	@Override
	public final void onFinish(NetRequest request) {
	}

	/**
	 * The toast work is posted to the UI thread through the hosting Activity, which getContext is
	 * cast to.
	 */
	@Override
	public final void onNoNetwork(final NetRequest request) {
		((Activity)getContext()).runOnUiThread(new ErrorToastRunnable(this, request));
	}

	@Override
	public final void onError(final NetRequest request) {
		// Errors take the same path as no network, so the request's funid decides whether a toast
		// appears.
		onNoNetwork(request);
	}

	@Override
	public final void onResponse(final NetRequest request, final ProtocolResponse response) {
		((Activity)getContext()).runOnUiThread(new ProtocolCallbackRunnable(this,request,response));
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each page-mode button shows its marker, sets AppConfig.pageMode to that mode's name,
		// saves and broadcasts it, then counts the stat.
		if (id == R.id.flip_btn) {
			showPageMode(0);
			AppConfig.pageMode = "仿真翻页";
			savePageMode();
			StatHelper.incrementCount("setting_page_3d");
		} else if (id == R.id.scroll_btn) {
			showPageMode(1);
			AppConfig.pageMode = "上下滑屏";
			savePageMode();
			StatHelper.incrementCount("setting_page_vertical");
		} else if (id == R.id.gesture_btn) {
			showPageMode(2);
			AppConfig.pageMode = "水平滑屏";
			savePageMode();
			StatHelper.incrementCount("setting_page_horizontal");
		} else if (id == R.id.imgDownSetting) {
			// Mode 2 must be set before rows are added, since addItem picks the hidden divider by
			// mode and onItemClicked picks its action by mode; clearEntries and rebuildItems empty
			// the list, so only the two download options are added.
			this.chooser.mode = 2;
			this.chooser.clearEntries();
			this.chooser.rebuildItems();
			this.chooser.setTitle("加载图片设置");
			String entryName;
			for (int i=0;i<downOptions.size();i++) {
				if ( selectedDownloadIndex == i ) {
					entryName = (String )downOptions.get(i);
					this.chooser.addItem( entryName, true);
				} else {
					entryName = (String )this.downOptions.get(i);
					this.chooser.addItem( entryName, false);
				}
			}
			this.chooser.setVisibility(View.VISIBLE);
		} else if (id == R.id.volume_setting_ib) {
			// Flips the flag, redraws the row for the new state and counts the change, then saves
			// the new value.
			if (AppConfig.volumeEnabled) {
				AppConfig.volumeEnabled = false;
				showVolumeOff();
				StatHelper.incrementCount("setting_on_volume");
			} else {
				AppConfig.volumeEnabled = true;
				showVolumeOn();
				StatHelper.incrementCount("setting_off_volume");
			}
			LocalSettings.getInstance().setVolumeSwitch(AppConfig.volumeEnabled);
		} else if (id == R.id.cancelAutoBuy) {
			// Builds a funid 4023 request with auto=2 and this view as callback; the text is
			// disabled first, so further taps send nothing.
			String url = ParamUtil.buildFunId(4023);
			url = ParamUtil.addParam(url, "auto", "2");
			updateCancelAutoBuy(false);
			NetRequest request = new NetRequest(url);
			request.setCallback(this);
			request.execute();
			StatHelper.incrementCount("account_cancel_renew");
		}
	}
}

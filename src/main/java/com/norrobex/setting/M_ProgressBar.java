/*
 * Horizontal slider drawn from bitmaps: a cached track of end caps and tiled middle pieces, a
 * filled rounded bar for progress, optional marks at thirds and a cursor at the bar's end.
 * Progress is held as progressValue on a 0..10000 scale and as progressPx in pixels. onLayout
 * derives the geometry and progressPx when the width changes, onDraw paints from that state, and
 * onTouchEvent moves both from the touch x. With marks on, touches snap to four stops that are
 * written to UiConstants.backlightTimeStep and saved through LocalSettings.
 */
package com.norrobex.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalratec.app.common.UiConstants;
import com.norrobex.image.ScreenUtil;
import com.norrobex.stat.StatHelper;
import com.norrobex.prefs.LocalSettings;
import com.jb.azsingle.cbhhja.R;

/**
 * 亮度条
 */
public class M_ProgressBar extends View 
{
	private Context context = null;
	
	/**
	 * Track, cursor and mark images are decoded once in the constructor; their widths and the
	 * center tile's height set the track's size.
	 */
	private Bitmap leftBitmap,rightBitmap,centerBitmap,cursorBitmap,markBitmap;
	private int 	leftWidth  = 0,rightWidth = 0,centerWidth = 0,cursorWidth = 0;
	
	private Paint   paint;
    
	private int     lastWidth  = 0;	//之前view的宽度
	private int     lastHeight = 0;	//之前view的高度
	
    /**
     * Horizontal inset on each side in dp; onLayout multiplies it by ScreenUtil.density to get
     * trackLeft in pixels.
     */
    private int   paddingDp        = 16;		//距边距的间隔
    private float cornerRadius     = 0;			//矩形进度条圆角
  	private float cursorX          = 0;			//光标坐标
    
    
    private int trackLeft     = 0;		//背景的起点x
    /**
     * 1 turns on the thirds marks and snapping to four stops in onTouchEvent; any other value
     * leaves the bar free.
     */
    public  int showMarks     = 0;		//是否显示刻度
	private int trackHeight   = 0;		//背景的高度
	private int trackWidth    = 0;		//背景的宽度
	private int segmentCount  = 0;		//背景中间的段数
	private int trackTop      = 0;		//背景的起点y
	private int progressPx    = 0;		//进度的长度
	private float cursorY     = 0;		//光标的y坐标
	
	/**
	 * Fraction of the track in ten-thousandths, 0 to 10000; it outlives width changes so onLayout
	 * can rescale progressPx.
	 */
	private int progressValue = 0;		//进度值
	
    /** 背景缓存图 */
    private Bitmap                 cacheBitmap;
    
    public ProgressListener        listener;
    
    public static boolean debugEnabled = false;
	
    public M_ProgressBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        
        this.context = context;
        
        this.paint = new Paint();
        
        Resources res = this.context.getResources();
        this.leftBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.pro_bg_left)).getBitmap();
        this.rightBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.pro_bg_right)).getBitmap();
        this.centerBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.pro_bg_center)).getBitmap();
        this.cursorBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.pro_cursor)).getBitmap();
        this.markBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.pro_mark)).getBitmap();
        
        this.trackHeight = centerBitmap.getHeight();
        this.rightWidth = rightBitmap.getWidth();
        this.leftWidth = leftBitmap.getWidth();
        this.centerWidth = centerBitmap.getWidth();
        this.cursorWidth = cursorBitmap.getWidth();
    }
    
    /**
     * 显示刻度
     */
    public final void enableMarks()
    {
    	showMarks = 1;
    }
    
    /**
     * 根据当前设置同步进度
     */
    public final void syncFromConfig()
    {
      // Maps backlightTimeStep 0..3 to 0, 1/3, 2/3 and full scale. Any other step leaves progressValue
      // unchanged. The pixel length is only recomputed in onLayout, and only when the width
      // changes.
      switch( UiConstants.backlightTimeStep )
       {
	       case 0:
		     progressValue = 0;
		     break;
	       case 1:
		     progressValue = 3333;
		     break;
	       case 2:
		     progressValue = 6666;
		     break;
	       case 3:
		     progressValue = 10000;
		     break;
	       default:
      }
    }
    
    /**
     * 该方法负责绘制自身
     */
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        
        // Built only when no cache exists; onLayout recycles and clears it when the width changes,
        // so the next draw rebuilds it at the new size.
        if (cacheBitmap == null)
        {
            Bitmap bitmap = Bitmap.createBitmap(trackWidth, trackHeight, Bitmap.Config.ARGB_8888);

            Canvas can = new Canvas();
            can.setBitmap(bitmap);
            
            // segmentCount + 1 middle tiles are laid first, one more than fits whole, then both
            // caps are drawn on top of the tiles at the ends.
            for( int i = 0; i <= segmentCount; ++i )
            {
            	can.drawBitmap( this.centerBitmap , rightWidth + centerWidth * i, 0 , paint );
            }
            can.drawBitmap( leftBitmap , 0 , 0 , paint );
            can.drawBitmap( rightBitmap , trackWidth - rightWidth, 0 , paint );
            
            cacheBitmap = bitmap;
        }
        
        //背景
        canvas.drawBitmap(cacheBitmap , trackLeft, trackTop , paint );
        //进度
        RectF rect = new RectF( trackLeft + 1 , trackTop + 1, trackLeft + progressPx - 2, trackTop + trackHeight - 1 );
        // The fill is the rect above, inset 1 px at top, bottom and left and 2 px at the right,
        // with corners of half the track height, e.g. radius 10 for a 20 px track.
        this.paint.setColor(this.context.getResources().getColor( R.color.system_press_color )); 
        this.paint.setAlpha(255);
        this.paint.setAntiAlias(true);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.paint);
        
        //三段刻度
        if( showMarks == 1 )
        {
        	// Marks for i = 1 and 2 sit at one and two thirds of the track, e.g. trackLeft + 112
        	// and + 224 for a 336 px track.
        	for( int i = 1 ;i < 3; ++i )
            {
            	canvas.drawBitmap(markBitmap, trackLeft + (trackWidth * i ) / 3 , trackTop+1 , paint );
            }
        }
        //光标
        canvas.drawBitmap(cursorBitmap, cursorX + progressPx , cursorY, paint);
    }
    
    
    /**
     * 进行定位处理
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
    {
        super.onLayout(changed, left, top, right, bottom);
        
        int w = getWidth();
        
        // Geometry is recomputed only when the width changes; a change of height alone keeps the
        // old trackTop and cursorY.
        if (lastWidth != w)
        {
            lastWidth = w;
            lastHeight = getHeight();
            
            // Example: width 400 px at density 2 gives trackLeft 32 and trackWidth 400 - 64 = 336.
            trackLeft = (int)( paddingDp * ScreenUtil.density );
            trackWidth = lastWidth - trackLeft*2;
            
          
            segmentCount = (trackWidth - rightWidth - leftWidth) / centerWidth;	//中间图片的段数
            trackTop = (lastHeight - trackHeight) / 2;
            cornerRadius = trackHeight / 2;		//圆角半径
            
            // Starting the cursor half its width left of the track centers it on the end of the
            // bar once onDraw adds progressPx.
            cursorX = trackLeft - cursorWidth/2 ;
            cursorY = ( lastHeight - cursorBitmap.getHeight() )/2f;
            
            if (cacheBitmap != null)
            {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
             
            // Rescales the stored fraction to pixels, e.g. 6666 * 336 / 10000 = 223; the clamp
            // keeps the result within 0..trackWidth.
            progressPx = progressValue * trackWidth / 10000; 
            if( progressPx < 0 )
            {
            	progressPx = 0;
            }
            else if( progressPx >= lastWidth - trackLeft*2 )
            {
            	progressPx = lastWidth - trackLeft*2;
            }
            
            invalidate();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	int x = (int)event.getX();
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		{
			// The touch x is taken relative to the track start and clamped to 0..trackWidth, since
			// lastWidth - trackLeft*2 equals trackWidth as set in onLayout.
			progressPx = x - trackLeft ;
			if( progressPx < 0 )
			{
				progressPx = 0;
			}
			else if( progressPx >= lastWidth - trackLeft*2 )
			{
				progressPx = lastWidth - trackLeft*2;
			}
			// Converts back to the 0..10000 scale, e.g. 200 * 10000 / 336 = 5952.
			progressValue = progressPx * 10000 /trackWidth;
			if( progressValue > 10000 )
			{
				progressValue = 10000;
			}
			else if( progressValue <= 0 )
			{
				progressValue = 0;
			}
			
			if( showMarks == 1 )
			{
				// Zones split at 1/6, 1/2 and 5/6 of the track snap to 0, 1/3, 2/3 and the full
				// width; with trackWidth 336 the splits are 56, 168 and 280, so progressPx 200
				// snaps to 224 and step 2. progressValue keeps the unsnapped value.
				if( progressPx <= trackWidth/6 )
				{
					progressPx = 0;
					if( UiConstants.backlightTimeStep == 0 )
					{
						// An unchanged step returns here, before the save and stats below and
						// before invalidate.
						return true;
					}
					UiConstants.backlightTimeStep = 0;
				}
				else if ( progressPx <= trackWidth/2 && progressPx >= trackWidth/6  )
				{
					progressPx = trackWidth/3;
					if( UiConstants.backlightTimeStep == 1 )
					{
						return true;
					}
					UiConstants.backlightTimeStep = 1;
				}
				else if( progressPx <= trackWidth*5/6 && progressPx >= trackWidth/2  )
				{
					progressPx = trackWidth*2/3;
					if( UiConstants.backlightTimeStep == 2 )
					{
						return true;
					}
					UiConstants.backlightTimeStep = 2;
				}
				else
				{ 
					progressPx = trackWidth;
					if( UiConstants.backlightTimeStep == 3 )
					{
						return true;
					}
					UiConstants.backlightTimeStep = 3;
				}
				// Saved and counted once per change of step, after backlightTimeStep is updated.
				LocalSettings.getInstance().setLight( UiConstants.backlightTimeStep );
				if( UiConstants.backlightTimeStep == 0 )
				{
					StatHelper.incrementCount( "setting_bg_light_one_min" );
				}
				else if ( 1 == UiConstants.backlightTimeStep )
				{
					StatHelper.incrementCount( "setting_bg_light_three_min" );
				}
				else if ( 2 == UiConstants.backlightTimeStep )
				{
					StatHelper.incrementCount( "setting_bg_light_five_min" );
				}
				else	//3
				{
					StatHelper.incrementCount( "setting_bg_light_forever" );
				}
			}
			int progress = progressValue;
			if (listener != null)
			{
				ProgressListener current = listener;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			int progress = progressValue;
			if (listener != null)
			{
				ProgressListener current = listener;
			}
			break;
		}
		default:
			break;
		}
		
        invalidate();
        
        return true;
    }
    
}

/*
 * An abstract View base for page flipping. It holds the queue of laid-out pages, the
 * PageScheduler, the listener, a shared Paint and the MeasureTool settings. Relayout and clearing
 * are not done directly: refresh and clearPages post messages 3 and 4 to a ReaderHandler, which
 * runs them on its looper and sends other codes to the subclass's handleMessage. Subclasses supply
 * layoutPages and handleMessage and override the gesture callbacks, which here do nothing and
 * return false.
 */
package com.a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalratec.layout.PageScheduler;
import com.zalratec.layout.ReadPage;

import java.util.LinkedList;

/**
 * 翻页基类
 * 
 */
public abstract class ReaderView extends View implements GestureDetector.OnGestureListener {

    /**
     * Flip direction codes for subclasses.
     */
    protected final int FLIP_NONE = -1;
    protected final int FLIP_PREV = -2;
    protected final int FLIP_NEXT = -3;
    protected final int FLIP_CURRENT = 1;
    
    /**
     * ReaderHandler resets this to 0 when it clears the pages.
     */
    protected int ready = 1;
    protected int mode = 0;
	
    protected int touchSlop = 0;

    protected float downX = 0;
    protected float downY = 0;
	
    protected float lastX = 0;
    protected float lastY = 0;
	
    protected boolean dragging = false;

    protected float offsetX = 0;

    protected float offsetY = 0;

    protected float velocityX = 0;

    protected float velocityY = 0;
	
    protected Paint paint = null;

    /**
     * The head is the current page and the tail the last page; both getters return null when the
     * queue is empty.
     */
    protected LinkedList<ElementBounds> pages = new LinkedList<ElementBounds>();
	
    protected PageScheduler pageProvider = null;
	
    protected ReaderListener listener = null;
	
    protected MeasureTool settings = null;

    protected String loadingText = "处理中,请稍候...";
	
    /**
     * Built with the no-argument Handler constructor during field setup, so it uses the looper of
     * the thread constructing the view.
     */
    protected Handler handler = new ReaderHandler(this);
	
	protected GestureDetector gestureDetector;
	
    public ReaderView(Context context){
        super(context);
        
        // The system's minimum movement distance before a touch counts as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        
        paint = new Paint();
        paint.setAntiAlias(true);

        settings = MeasureTool.getInstance();
        
        gestureDetector = new GestureDetector(getContext(), this);
        
    }
    
    public final void setPageProvider(PageScheduler provider) {
        this.pageProvider = provider;
    }

    public final void setListener(ReaderListener listener) {
        this.listener = listener;
    }
   
    public void setScrollEnabled(boolean enabled) {}
    
    public final ReadPage getCurrentPage() {
    	return this.pages.size() > 0 ? ((ElementBounds) pages.getFirst()).getPage(): null;
    }
    
    public final ReadPage getLastPage() {
    	return this.pages.size() > 0 ? ((ElementBounds) pages.getLast()).getPage(): null;
    }

    public final void refresh() {
        // Asynchronous: the layout runs later, when the handler processes message 3.
        this.handler.sendEmptyMessage(3);
    }

    protected abstract void handleMessage(Message msg);
    
    public void clearPages() {
        // Put at the front of the queue, so the clear runs before any relayout message already
        // waiting.
        this.handler.sendMessageAtFrontOfQueue(this.handler.obtainMessage(4));
    }
    
    protected abstract void layoutPages();

    /**
     * Tolerates a null holder or a null page.
     */
    protected static void recyclePage(ElementBounds pb) {
        if (pb != null) {
            ReadPage page = pb.getPage();
            if (page != null){
                page.releaseData();
            }
        }
    }

    protected final void setMode(int mode) {
        this.mode = mode;
    }

    protected final void drawLoadingText(Canvas canvas) {
        Paint p = this.paint;
        ReaderPainter.drawBackground(canvas);
        this.paint.setTextSize(this.settings.getSmallTextPixels());
        this.paint.setColor(this.settings.getPageStyle().colorTitle);
        // Uses half the canvas height as the text baseline.
        ReaderPainter.drawCenteredText(canvas, this.loadingText, canvas.getHeight() / 2, p);
    }

    public final int getPageWidth(){
    	int w = getMeasuredWidth();
        // Before the view is measured, the width is 0, so the screen width is used instead.
        if (w <= 0){
        	w = MeasureTool.getInstance().getScreenWidth();
        }
    	return w;
    }
    
	@Override
	public boolean onDown(MotionEvent e) {
		// Subclasses override this to take part in gesture handling.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}

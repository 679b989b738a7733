/*
 * Base PageSource for the reading screen. openBook reads the parameter string, chooses a resume
 * position and starts the shared ReaderController, which then calls back into this object. The
 * callbacks hand UI work to small Runnable tasks through runOnUiThread. Those tasks read and write
 * pageView, bookLoader and toastState directly. onStop builds and attaches the ReadPageView
 * through LayoutInitTask, while closeBook or destroy releases the view, resets the loader and
 * closes the loading dialog. Subclasses override getPageType, isLocked, getStyle and onPageReady;
 * page type 7 here enables the read-ending check and skips the shelf upload flag in onPlay.
 */
package com.zalratec.chapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.epub.control.ReaderController;
import com.zalratec.app.theme.ThemeCallback;
import com.a.reader.PageSource;
import com.app.reader.ReadPageView;
import com.galvirio.reader.core.model.Chapter;
import com.galvirio.reader.core.model.PageState;
import com.galvirio.reader.core.model.ReadMark;
import com.galvirio.reader.core.model.Token;
import com.norrobex.ActivityDelegate;
import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ParamUtil;
import com.norrobex.readending.ReadeEndingActivity;
import com.norrobex.readpage.BookReadActivity;
import com.jb.azsingle.cbhhja.R;

import java.io.File;

public class BasePageController implements PageSource {
	protected Activity activity;
	public static double threshold = 0.333;
	public int pageCursor = 0;
	public boolean pendingFlag = false;
	
	protected byte status;
	
	protected ReaderController bookLoader;
	protected BookReadActivity readActivity = null;
	protected int bookId = 0;
	protected ReadPageView pageView = null;
	/**
	 * Bound to the looper of the thread that builds this object; showToast posts ResetToastTask
	 * through it.
	 */
	protected Handler handler = new Handler();
	/**
	 * One Toast reused by showToast, so a new message replaces the current one instead of
	 * queueing; closeBook cancels it.
	 */
	protected Toast toast;
	protected String bookName, title, bookParams, chapterTitle = "";
	protected int funId = 0;
	protected Object extra;
	private int offset = 0;
	private String filePath = null;
	private int bookType = 0;
	/**
	 * Set to 1 right after showToast shows a message and reset to 0 by ResetToastTask; while it is
	 * 1, an equal message is dropped.
	 */
	byte toastState;
	
	
	/**
	 * bookParams may be null, in which case funId stays 0 and title stays null; the book itself
	 * opens only later, in openBook.
	 */
	public BasePageController(Activity activity, BookReadActivity readActivity, String bookParams) {
		this.readActivity = readActivity;
		this.activity = activity;
		this.bookParams = bookParams;
		if(bookParams != null){
			this.funId = ParamUtil.getInt(this.bookParams, "funid");
			this.title = ParamUtil.getString(this.bookParams, "titl");
		}
		this.status = 0;
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
	}
	
	public final void invalidatePage() {
		if (pageView != null) {
			pageView.postInvalidate();
		}
	}
	
	public final ReadPageView getPageView() { return pageView; }
	public final Object getExtra() { return extra; }
	public boolean isAutoPaging() { return false; }
	public final BookReadActivity getReadActivity(){return readActivity;}
	public final ReadPageView getActiveView(){return pageView;}
	public final int getOffset(){return offset;}
	public final String getFilePath(){return filePath;}
	public final int getBookType(){return bookType;}
	
	/**
	 * Acts only for page type 7 once the view reports at least 0.9 progress, asking the ending
	 * screen to load by file name and book type.
	 */
	public final void checkReadEnding() {
		if (getPageType() == 7 && pageView != null && pageView.currentProgress() >= 0.9F) {
			ReadeEndingActivity.requestEndingByFile(getFileName(), bookType);
		}
	}
	
	/**
	 * Adds when increment is true, otherwise replaces: with offset 10, (5, true) gives 15 and (5,
	 * false) gives 5.
	 */
	public final void updateOffset(int value, boolean increment){
		if(increment){
			offset += value;
		}else{ 
			offset = value;
		}
	}
	public byte getPageType(){ return 7; }
	public int getStyle(){ return 0; }

	/**
	 * Passes the book type as a string and the file name cut from filePath, so openBook must have
	 * set filePath first.
	 */
	protected final void openEndingActivity(){
		Intent intent = new Intent();
		intent.putExtra(ReadeEndingActivity.extraBookType, false);
		intent.putExtra("bktp", "" + bookType);
		intent.putExtra("flname", getFileName());
		intent.setClass(activity, ReadeEndingActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Falls back to "1" when there is no loader, view or current chapter. A non-negative
	 * position-table result wins for type 2 books, and for type 3 books on a type 1 token.
	 * Otherwise the token's chapter index is used, or its index when that is negative.
	 */
	public final String getPercentText(){
		String percentStr = "1";
		ReadPageView pv = ReadPageView.getInstance();
		
		if (bookLoader == null || pv == null) {
			return percentStr;
		}
		
		int offset = -1;
		Token token = pv.currentChapter();
		
		if (token == null) {
			return percentStr;
		}
		
		if (bookType == 2 || (bookType == 3 && token.type == 1)) {
			offset = pv.currentOffset();
			// The lookup goes through the controller singleton's history book with the view's
			// current offset, not through bookLoader.
			int progress = ReaderController.getInstance().getHistory().getBook().loadChapterData(offset);
			if (progress >= 0) {
				return "" + progress;
			}
		}
		
		offset = token.getChapterIndex();
		if(offset < 0){
			percentStr = String.valueOf(token.getIndex());
		}else{
			percentStr = String.valueOf(offset);
		}

		return percentStr;
	}
	
	public final PageState getCatalog(){
		return (bookLoader == null) ? null : bookLoader.getSegment();
	}

	/**
	 * When locked, forces orientation 0 and returns false; otherwise applies the configured canvas
	 * mode and returns what setOrientation reports.
	 */
	protected final boolean showBookLimitTip(){
		boolean result = false;
		if(isLocked()){
			AndroidUtils.setOrientation(readActivity, 0);
			return result;
		}
		result = AndroidUtils.setOrientation(readActivity, AppConfig.canvasMode);
		return result;
	}
	
	public boolean isLocked() { return false; }
	
	/**
	 * Calls bookLoader directly, so it needs an open book; bookLoader is null before openBook and
	 * after closeBook.
	 */
	public String getChapterName() { return bookLoader.getStatusText(); }

	/**
	 * Keeps the text after the last separator, e.g. "/sdcard/books/a.txt" gives "a.txt"; a path
	 * with no separator is returned whole.
	 */
	private String getFileName() {
		String filename = null;
		int positon = filePath.lastIndexOf(File.separator);
		if (positon < 0) {
			filename = filePath;
		}else {
			filename = filePath.substring(positon + 1, filePath.length());
		}
		if (filename == null) {
			filename = "";
		}
		return filename;
	}
	
	@Override
	public final void onSegmentChanged(int direction) {
		postMessage(direction);
	}
	
	/**
	 * Shows toasts and may start an activity, so the work goes through runOnUiThread; direction
	 * becomes the PageMessageTask message type (0, 1, 2, 3 or 8).
	 */
	private void postMessage(int direction) {
		activity.runOnUiThread(new PageMessageTask(this, direction, activity));
	}
	
	@Override
	public void onPlay(int bookId, int segment, int offset, String title, float progress, int position) {
		BookStore.getInstance().updateProgress(bookId, title, segment, offset, progress, position);	
		BookshelfManager bookshelfManager = BookshelfManager.getInstance();
		if(getPageType() != 7 && bookshelfManager.containsBook(ParamUtil.parseInt(this.getBookIdText(), 0))){
			BookshelfManager.getInstance().setUploadNetBook(true);
		}
	}
	
	@Override
	public long onPlayAsync(int bookId, int segment, int offset, String name, float percent, int progress) {
		boolean bookmarkExist = false;
		if(bookLoader != null){
			Chapter chapter = bookLoader.getCurrentChapter();
			if(chapter != null){
				if(chapter.id == bookId){
					for(ReadMark bookmark : chapter.fragments){
						if(bookmark.chapterIndex == segment && bookmark.segmentId == progress && bookmark.charIndex == offset){
							bookmarkExist = true;
							break;
						}
					}
				}
			}
		}
		if(!bookmarkExist){
			BookStore.getInstance().insertBookmark(bookId, segment, progress, offset, percent, name);
		}else{
			Toast.makeText(activity, R.string.bookmarkExist, Toast.LENGTH_SHORT).show();
		}
		return -1;
	}
	
	@Override
	public final void onStop(){
		// LayoutInitTask builds the page view if needed and then pauses the controller.
		activity.runOnUiThread(new LayoutInitTask(this));
	}
	
	@Override
	public void onPageReady(Token chapter, boolean insertAnchor, boolean reset, boolean routine) {}	
	
	@Override
	public final void onStatus(int direction) {
		postMessage(direction);
	}
	
	@Override
	public final void close() {
		// Closes the loading dialog, not the book.
		showDialogNow();
	}
	
	@Override
	public final boolean hasPage(int keyCode) {
		if(pageView != null && !readActivity.showReadMenuLater()
				&& !readActivity.isReadMenuShown()){
				if(keyCode == 25 || keyCode == 20)
					pageView.onThemeChanged();
				else
					pageView.onThemeReset();
				
				return true;
			}else {
				return false;
			}
	}
	
	@Override
	public final boolean isFinished() { 
		// With no loader the result is false; otherwise it calls bookLoader.resume() and returns
		// its result.
		return (bookLoader == null) ? false : bookLoader.resume();
		}
	@Override
	public final boolean isReady() {
		return (pageView != null); }
	
	@Override
	public final Context getContext() { return activity; }
	
	@Override
	public String textAt(int linePosition, int offset) { return null; }
	
	@Override
	public final Bitmap getBitmap() {
		// Reads the resource again on every call; returns null when the drawable is null.
		BitmapDrawable bmpDraw2 = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.read_bm_tip2_1);
		return (bmpDraw2 != null) ? bmpDraw2.getBitmap() : null;
	}

	@Override
	public final String getTitle() {
		// Fills bookName from the stored record while it is empty. A missing record leaves "", so
		// later calls query the store again.
		if((bookName == null) || (bookName.length() == 0)){
			BookRecord bookRecord = BookStore.getInstance().findBookById(bookId);
			bookName = (bookRecord == null) ? "" : bookRecord.name;
		}
		return bookName;
	}
	

	@Override
	public final Chapter loadChapterData(int bookId) {
		return BookStore.getInstance().loadBookWithBookmarks(bookId);
	}
	
	public String getBookIdText(){
		return bookId + "";
	}
	
	public final int getBookId() {
		return bookId;
	}
	
	public final void setProgress(int progress){
		// progress is in hundredths of a percent: 5000 becomes 0.5. The float cast keeps the
		// division from rounding down to 0.
		if(bookLoader != null) bookLoader.seek((float)progress/10000);
	}
	
	public final void attachToActivity() {
		if (pageView != null) {
			pageView.onThemeApplied((Context) activity);
		}
	}
	
	
	protected final void showDialogNow() { activity.runOnUiThread(new HostDialogTask(this)); }
	
	/**
	 * Returns early when pageView already has a parent. Otherwise it removes ReadPageView children
	 * and inserts pageView at index 0, drawn beneath the other children, which needs a non-null
	 * pageView.
	 */
	protected final void addPageViewToLayout() {
		ViewGroup contentView = readActivity.getContentContainer();
		if (pageView != null && pageView.getParent() != null) {
			return;
		}
		int k = contentView.getChildCount();

		int j = 0;
		while (j < k) {
			View child;
			child = contentView.getChildAt(0);
			if (child instanceof ReadPageView) {
				contentView.removeView(child);
				-- j;
				-- k;
			} 
			++ j;

		}
		pageView.setVisibility(View.VISIBLE);
		contentView.addView(pageView, 0);
	}
	
	/**
	 * Updates the singleton view's state and then drops the reference, so onStop or CreateViewTask
	 * will build a fresh view.
	 */
	protected final void releasePageView() {
		if (pageView == null) {
			return;
		}
		if( ReadPageView.getInstance() != null){ 
			ReadPageView.getInstance().updateViewState();
		}
		if (pageView instanceof ThemeCallback) {
		}
		pageView = null;
	}

	protected final void showToast(CharSequence cs){
		// A text toast has no view where the system draws it (and under the test host), so its
		// text is set through the toast itself.
		View view = toast.getView();
		// Text of the toast's message view, or null when the toast has no view.
		String lastMessage = view == null ? null : ((TextView)view.findViewById(android.R.id.message)).getText().toString();
		
		// While a toast was just shown, an equal message is dropped and a different one cancels
		// the current toast first.
		if(1 == toastState){
			if(lastMessage != null && lastMessage.equals(cs)) return;
			toast.cancel();
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		// Exceptions from setText are swallowed so that show still runs.
		try{toast.setText(cs); }catch(Exception exception){}
		
		toast.show();
		toastState = 1;
		// Zero delay: toastState goes back to 0 as soon as the handler processes the task.
		handler.postDelayed(new ResetToastTask(this), 0);
	}

	public void destroy(){
		// 资源回收	
		closeBook();

		if(pageView != null){ pageView.updateViewState(); }				
		// 触发系统进行GC	
		System.gc();
	}
	
	/**
	 * Opens the loading dialog only while the activity is not finishing and the dialog is not
	 * already showing; the activity must implement FragmentHost.
	 */
	protected final void showDialogIfNotHandled() {
		if(!activity.isFinishing() && !((FragmentHost)activity).isDialogShowing(ActivityDelegate.DIALOG_LOADING_NO_DIM)){
			activity.runOnUiThread(new ShowDialogTask(this));
		}
		
	}
	
	/**
	 * Reads bookid, flph, bktp, isbookMark, percent (default -2.0), cid (-1), ciic and seg (-1).
	 * When isbookMark is 0 and a stored record exists, the saved chapter, char index, segment and
	 * progress replace the passed values.
	 */
	public void openBook(String bookParams) {
		if(!AndroidUtils.isSdCardAvailable()){
			Toast.makeText(activity, activity.getString(R.string.sdCardNotExist), Toast.LENGTH_SHORT).show();
			return;
		}
		bookId = ParamUtil.getInt(bookParams, "bookid");
		this.filePath = ParamUtil.getString(bookParams, "flph");
		this.bookType = ParamUtil.getInt(bookParams, "bktp");
		
		int isDb = ParamUtil.getInt(bookParams, "isbookMark");
		float percent= ParamUtil.getFloat(bookParams, "percent", -2.0F);
		int chapterId = ParamUtil.getInt(bookParams, "cid", -1);
		int charIndex = ParamUtil.getInt(bookParams, "ciic");
		int segment = ParamUtil.getInt(bookParams, "seg", -1);
	
		BookRecord bookRecord = BookStore.getInstance().findBookById(bookId);
	    if((isDb == 0) && (bookRecord != null)){
			chapterId = bookRecord.chapterId;
			charIndex = bookRecord.charIndex;
			segment = bookRecord.segmentId;
			percent = bookRecord.progress;
		}
	  
	    this.bookParams = bookParams;
	    bookLoader = ReaderController.getInstance();
		ReaderController.autoSwitch = true;
		ReaderController.getInstance().setView(this);
		// Plays by percent when cid and seg are both -1, or for type 2 books given a percent
		// unless isbookMark is 2. Otherwise it opens at that chapter, char index and segment.
		if((chapterId == -1 && segment == -1) || (bookType == 2 && percent != -2.0F && isDb != 2)) {
			ReaderController.getInstance().play(bookId,filePath, bookType, percent);
		}else{ 
			ReaderController.getInstance().playSegment(bookId,filePath, bookType, chapterId, charIndex, segment);
		}
	}
	
	/**
	 * Does nothing when no book is open, so a second call is a no-op. Otherwise it releases the
	 * view, resets and drops the loader, cancels the toast and closes the loading dialog.
	 */
	public void closeBook(){
		if (bookLoader != null) {			
			releasePageView();
			bookLoader.reset();
			bookLoader = null;
			toast.cancel();
			showDialogNow();
			System.gc();
		}
	}

}

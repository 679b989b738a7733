/*
 * Holds the shelf's book list as a lazily created singleton and rebuilds it from the database on
 * demand. Each record becomes a BookItem, filtered by shelf type and account. It also clears a
 * book's content folder on a background thread. It uploads the downloaded books' reading positions
 * to the server, with two stored flags gating sync. getBooks returns the live list itself, so the
 * list is current only after collectBookIds has run.
 */
package com.norrobex.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.zalratec.app.common.StoragePaths;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.request.NetRequest;
import com.norrobex.request.NetworkUtil;
import com.norrobex.request.RequestManager;
import com.jb.azsingle.cbhhja.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookshelfManager {
	/**
	 * 本地书架上的书籍信息
	 */
	private List		books	= null;

	private static BookshelfManager instance;


	private BookshelfManager(){
		this.books 	= new ArrayList();
	}
	
	/**
	 * 获取BookshelfManager
	 * @return
	 */
	public static BookshelfManager getInstance(){
		if(null == instance){
			instance = new BookshelfManager();
		}
		return instance;
	}
	public static void setDownloadNetBook(boolean isDownload) {
		LocalSettings.getInstance().putBoolean2("downloadNetBook", Boolean.valueOf(isDownload));
	} 
	
	/**
	 * Record types 6, 7 and 8 count as finished; a null record does not.
	 */
	public static boolean isDownloadFinished(BookRecord book) {
		if (book != null) {
			if (book.type == 6 || book.type == 7 || book.type == 8) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Maps record type to item state: 6 becomes finished or cloud-finished, 7 downloading, and any
	 * other type waiting. Type 8 yields null, and collectBookIds skips it.
	 */
	private static BookItem toBookItem(BookRecord book){
		if (book.type == 8) {
			return null;
		}
		BookItem bi		= new BookItem();
		bi.setName(book.name);
		bi.setUpdateTime(book.addedDate);
		bi.setFilePath(book.path);
		bi.setFwi(book.charIndex);
		bi.setPid(book.chapterId);
		bi.setChapterIndex(book.segmentId);
		bi.setCoverPath(book.imageUrl);
		try {
			bi.setDbId(book.shelfId);
			if (book.type == 6) {
				bi.setHasUpdate(book.chapterId > 0);
				// Progress is stored as a fraction, so 0.42 becomes 42.
				bi.setProgress((int) (book.progress * 100));
				// For online books, the path field holds the numeric book id. A non-numeric path
				// throws, the exception is caught below, and the item keeps state 0.
				bi.setBookId(Integer.parseInt(book.path));
				if ("999".equals(book.ggNum)) {
					bi.setState(BookItem.STATE_CLOUD_FINISHED);
				} else {
					bi.setState(BookItem.STATE_FINISHED);
				}
				bi.setUnreadCount(book.order);
			} else if (book.type == 7){
				bi.setHasUpdate(book.chapterId > 0);
				bi.setBookId(Integer.parseInt(book.path));
				bi.setState(BookItem.STATE_DOWNLOADING);
				bi.setUnreadCount(book.order);
			} else {
				
				// Local books take the shelf id as their bookId.
				bi.setBookId(book.shelfId);
				bi.setHasUpdate(book.progress != -1);
				//小于0时界面显示为0%的下载进度
				float progress = book.progress;
				if(progress < 0){
					progress = 0.0f;
				}
				bi.setProgress((int)(progress * 100));
				bi.setState(BookItem.STATE_WAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Format comes from BookShelfSync only for downloaded items, so local items stay at 0.
		if (bi.isDownloaded()) {
			int isHtml = BookShelfSync.isFlagged(bi.getBookId());
			bi.setFormat(isHtml);
		}
		return bi;
	}
	/**
	 * 设置是否上传书架
	 * @param isUpload 是否上传书架 true 上传 false 不上传
	 */
	public static void setUploadNetBook(boolean isUpload) {
		LocalSettings.getInstance().putBoolean2("uploadNetBook", Boolean.valueOf(isUpload));
	}
	public static boolean isDownloadNetBook() {
		return LocalSettings.getInstance().getBoolean("downloadNetBook", Boolean.valueOf(true));
	}
	public static boolean isUploadNetBook() {
		return LocalSettings.getInstance().getBoolean("uploadNetBook", Boolean.valueOf(true));
	}
	
	/**
	 * Rebuilds the list from queryShelfBooks and returns the downloaded books' ids, each followed
	 * by a comma, e.g. "12,40,". Type 1 keeps non-waiting books of the current account, type 2
	 * only waiting books, and any other value both. On channel sgl, records with ggNum 999 are
	 * kept regardless of type.
	 */
	public final String collectBookIds(int type) {
		//查询数据库, 转变成BookItem
		this.books.clear();
		List bs			= BookStore.getInstance().queryShelfBooks();
		BookItem tmp		= null;
		String bookIds	= "";
		for(int i = 0, n = bs.size(); i < n; i++){
			tmp = toBookItem((BookRecord)bs.get(i));
			if(null == tmp){
				continue;
			}
			boolean flag 	= tmp.isDownloaded();
			int state		= tmp.getState();
			boolean isAdd	= false;
			if("sgl".equals(AppConfig.getChannel())) {
				if("999".equals(((BookRecord)bs.get(i)).ggNum)) {
					isAdd = true;
				}
			}
			if(type == 1 ){//网络书籍
				if(state != BookItem.STATE_WAIT && ((BookRecord)bs.get(i)).ggNum.equals(AppConfig.getGgNum())) {
					isAdd = true;
				}
			} else if(type == 2) {//本地书籍
				if(state == BookItem.STATE_WAIT ) {
					isAdd = true;
				}
			} else {
				if (state != BookItem.STATE_WAIT && ((BookRecord)bs.get(i)).ggNum.equals(AppConfig.getGgNum())) {
					isAdd = true;
				} else if (state == BookItem.STATE_WAIT){
					isAdd = true;
				}
			}
			if(!isAdd) {
				continue;
			}
			// A record whose dbId is already in the list is dropped, so each shelf row appears
			// once.
			boolean isE		= false;
			for (int j = 0, leng = this.books.size(); j < leng; j++) {
				BookItem item = (BookItem)books.get(j);
				if (item.getDbId() == tmp.getDbId()){
					isE = true;
					break;
				}
			}
			if (!isE) {
				if(flag){
					bookIds += tmp.getBookId() + ",";
				}
				this.books.add(tmp);
			}
		}
		return bookIds;
	}
	
	/**
	 * Removes the files under <sd>/NorroBex/files/<bookId> on a background thread. The folder is
	 * created first so the thread finds a directory to list.
	 */
	public final void deleteBookFiles(Context context, int bookId){
		try {
			String sdPath = StoragePaths.getSdCardPath();
			// Without external storage, only a toast is shown and nothing is removed.
			if(null == sdPath){
				//没有sd卡，不能删除
				Toast.makeText(context, R.string.no_sdcard_can_not_del, Toast.LENGTH_SHORT).show();
			} else {
				sdPath += "/NorroBex/files/" + bookId;
				File file = new File(sdPath);
				if (!file.exists()) {
						//不存在，新建 
					file.mkdirs();
				}
				String filePath = file.getAbsolutePath();
				(new FileDeleteThread(this, file, filePath)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stops, with an optional toast, when there is no network, no logged-in account (empty ggNum)
	 * or a download sync running. Otherwise, when a notice is asked for or the upload flag is set,
	 * it sends each downloaded book's id, update time and saved position. These go as a JSON array
	 * under the datas parameter.
	 */
	public final void uploadBooks(FragmentHost host, boolean hasNotice){
		Activity activity = host.getActivity();
		int netState = NetworkUtil.getNetworkType(RequestManager.getInstance().getContext());

		if(netState == -1){
			if(hasNotice){
				Toast.makeText(activity, R.string.net_state_no_well, Toast.LENGTH_SHORT).show();
			}
		} else if(AppConfig.getGgNum().equals("")){
			if(hasNotice){
				Toast.makeText(activity, "亲,登录后才可以同步书籍哟!", Toast.LENGTH_LONG).show();
			}
		}else if(isDownloadNetBook()){
			if(hasNotice){
				Toast.makeText(activity, "书籍已经在同步中，请稍候!", Toast.LENGTH_LONG).show();
			}
		}else if(hasNotice || isUploadNetBook()){
			List books	= this.books;
			JSONArray ja		= new JSONArray();
			// Walks from the end, so the array lists the books in reverse shelf order.
			for(int i = books.size() - 1; i >= 0; i--){
				BookItem bi	= (BookItem)books.get(i);
				if(bi.isDownloaded()){
					int dbId = bi.getBookId();
					// The lookup passes bookId despite the variable name. When no record is found,
					// pid and fwi are left out.
					BookRecord br = BookStore.getInstance().findCurrentBook(dbId);
					try {
						JSONObject jo	= new JSONObject();
						jo.put("bookid", bi.getBookId());
						Date date		= bi.getUpdateTime();
						// Formatted as yyyy-MM-dd HH:mm:ss in the default time zone. A null date
						// removes the key.
						jo.put("updatetime", date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
						if (br != null) {
							jo.put("pid", br.chapterId);
							jo.put("fwi", br.charIndex);
						}
						ja.put(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// JSONObject.put with a null value removes the key, so this adds an empty object and
			// the array never goes out empty.
			if (ja.length() == 0) {
				JSONObject jo	= new JSONObject();
				try {
					jo.put("bookid", null);
					jo.put("updatetime", null);
					ja.put(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			NetRequest req = new NetRequest(4459);
			req.putParam("ac", 1);
			req.putParam("autoCloud", 0);
			String url = req.buildUrl();
			// After the step above, ja holds at least one entry here.
			if (ja.length() > 0) {
				ProtocolActions.handleUrlWithParams(host, null, new SyncCallback(this, hasNotice, activity), url, new String[]{"datas"}, new String[]{ja.toString()});
				int type		= RequestManager.getInstance().getNetworkType();
				// The uploading toast appears only when a notice was asked for and the request
				// manager reports a network.
				if (hasNotice && type != -1) {
					Toast.makeText(activity, R.string.tips_uploading, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public final List getBooks(){
		return books;
	}
	
	/**
	 * Matches on bookId, which for local books is the shelf id.
	 */
	public final boolean containsBook(int bookId){
		List books = this.books;
		if(books != null){
			for(Iterator iterator = books.iterator(); iterator.hasNext();)
			{
				BookItem bookItem = (BookItem)iterator.next();
				if(bookItem.getBookId() == bookId)
					return true;
			}
	
			return false;
		} else {
			return false;
		}
	}
	
	public final int getCount(){
		return books == null ? 0 : books.size();
	}
}

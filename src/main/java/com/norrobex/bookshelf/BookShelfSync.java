/*
 * Fetches cover paths for downloaded shelf books and keeps a per-book server flag in shared
 * preferences. syncAll drives everything. It sends a cover request for each book that needs one,
 * replays the ids still stored as pending in preferences, then posts the downloaded ids to a web
 * endpoint once per process. Cover replies arrive through the NetRequest onResponse, which saves
 * the path, drops the id from the pending list and tells the adapter. The HTTP onResponse writes
 * the per-book flags that isFlagged reads, and because the preferences handle is static, isFlagged
 * answers 0 until an instance has been constructed.
 */
package com.norrobex.bookshelf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.image.ByteWriter;
import com.norrobex.image.ParamUtil;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.LogoutRequest;
import com.norrobex.protocol.response.JsonHelper;
import com.norrobex.request.HttpRequestTask;
import com.norrobex.request.NetRequest;
import com.norrobex.request.NetworkUtil;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestListener;
import com.norrobex.request.RequestManager;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public final class BookShelfSync implements RequestCallback, RequestListener {
	List books;
	/**
	 * Shared by every instance and by the static isFlagged; each constructor reassigns it to the
	 * same named preferences file.
	 */
	private static SharedPreferences prefs;
	BookshelfAdapter callback;
	private Activity activity;

	public BookShelfSync(List books, BookshelfAdapter callback, Activity activity) {
		this.books = books;
		this.callback = callback;
		this.activity = activity;
		prefs = activity.getSharedPreferences("updta_bookShel_ids", 0);
	}
	
	/**
	 * Reads the preference keyed by the decimal book id (book 12 reads key "12") and returns 1
	 * when it is true, 0 otherwise or when no instance has set prefs yet.
	 */
	public static int isFlagged(int bookId){
		return (prefs!=null && prefs.getBoolean(""+bookId, false)) ? 1 : 0;
	}

	/**
	 * Queues a cover request under function 4451; onResponse later recovers the id from this
	 * request's URL parameter.
	 */
	private void requestBook(String bookid) {
		NetRequest request = new NetRequest(4451);
		request.putParam("bookid", bookid);
		request.putParam("option", 1);
		request.setCallback(this, true);
		RequestManager.getInstance().execute(request);
	}
	
	private final String firstRunKey = "isFirstRun";
	private final String separator = ",";
	private final String idsKey = "ids";
	/**
	 * Ids still waiting for a cover, rebuilt from scratch on each loadBookIds call.
	 */
	private ArrayList bookIds = new ArrayList();
	
	private void requestBooks(ArrayList ids){
		for(Object bookid : ids){
			requestBook((String)bookid);
		}
	}
	
	/**
	 * On the first run, collects the path of each finished download and stores them as one string,
	 * with each entry preceded by the separator: paths 12 and 34 give ",12,34". Later runs split
	 * that string back and skip the empty leading piece. Either way, the ids are requested only
	 * when a network is present (type not -1).
	 */
	private void loadBookIds(){
		if(prefs.getBoolean(firstRunKey, true)){
			bookIds.clear();
			BookStore bookStore = BookStore.getInstance();
			List list = bookStore.queryAllBooks();
			for (Object obj : list) {
				BookRecord book = (BookRecord)obj;
			  if (BookshelfManager.isDownloadFinished(book)) {
			   if(book.path != null && !book.path.equals(""))
			    bookIds.add(book.path);
			  }
			}
			// The first-run flag is cleared only after a non-empty id string is saved, so a run
			// with no finished downloads scans the store again next time.
			if(bookIds!=null && bookIds.size()>0){
				String temp = "";
				StringBuilder ids = new StringBuilder();
				Iterator iterator = bookIds.iterator();

				while (iterator.hasNext()) {
				   temp = (String)iterator.next();
				   ids.append(separator).append(temp);
				}
				String id = ids.toString();
				if(!id.equals("")){
					prefs.edit().putString(idsKey, id).commit();
					prefs.edit().putBoolean(firstRunKey, false).commit();
				}
			}
		}else{
			bookIds.clear();
			String ids = prefs.getString(idsKey, "").trim();
			if(ids!=null && !ids.equals("") && !ids.equals(separator)){
				String[] arrays = ids.split(separator);
				if(arrays!=null && arrays.length>0){
					for(String id : arrays){
						if(id!=null && !id.equals("")){
							bookIds.add(id);
						}
					}
				}
			}
		}
		
		if (bookIds != null && bookIds.size() > 0 && NetworkUtil.getNetworkType(activity) != -1) {
			requestBooks(bookIds);
		}
	}
	
	/**
	 * Joins the ids of downloaded books with a nonzero id using underscores, e.g. "12_34", and
	 * posts them as "bookids". Nothing is sent when no id qualifies, or once syncDone is set.
	 */
	private void checkBookStatus(){
		String bookids = "";
		if (books == null) {
			return;
		}
		for (Object obj : books) {
			BookItem item = (BookItem)obj;
			if(item.isDownloaded() && item.getBookId() != 0){
				bookids = bookids + item.getBookId()+"_";
			}
		}
		if(bookids.endsWith("_")){
			bookids = bookids.substring(0, bookids.length()-1);
		}
		
		if(!syncDone && bookids != null && !bookids.equals("")){			
			String url = AppConfig.webServerUrl + "/book60/webcontent/interface/judgehtml.jsp";
			HttpRequestTask task = new HttpRequestTask(url);
			task.addParam("bookids", bookids);
			task.setListener(this);
			task.execute();
		}
	}

	/**
	 * With no list, every finished download in the store is requested by its path; otherwise only
	 * downloaded items without a cover path are requested by id. The stored pending ids and the
	 * status check follow, in that order.
	 */
	public final void syncAll() {
		if (books == null) {
			BookStore bookStore = BookStore.getInstance();
			List list = bookStore.queryAllBooks();
			for (Object obj : list) {
				BookRecord book = (BookRecord) obj;
				if (BookshelfManager.isDownloadFinished(book)) {
					if(book.path != null && book.path.length() != 0){
						requestBook(book.path);
					}
				}
			}
		} else {
			for (Object obj : books) {
				BookItem item = (BookItem) obj;
				if (item.isDownloaded() && (item.getCoverPath() == null || item.getCoverPath().length() == 0)) {
					int bookid = item.getBookId();
					requestBook(""+bookid);
				}
			}
		}
		
		loadBookIds();
		checkBookStatus();
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		String url = request.buildUrl();
		// The cover path is carried in the token field of the parsed response.
		String coverPath = ((LogoutRequest)response).getToken();
		int bookId = ParamUtil.getIntParam(url, "bookid");
		// 儲存封面路徑到資料庫
		BookStore.getInstance().updateCoverPath(bookId + "", coverPath);
		
		if(prefs != null){
			String id = prefs.getString(idsKey, "").trim();
			// Pads with a trailing separator so each id is bounded on both sides. For example,
			// ",12,34" becomes ",12,34,", replacing ",12," with "," leaves ",34,", and the
			// substring then drops the final separator to give ",34".
			id = (id + separator).replace(separator+bookId+separator, separator);
			id = id.substring(0, id.length()-1);
			prefs.edit().putString(idsKey, id).commit();
		}
		
		if (books != null) {
			// 匹配bookid并设置封面路径
			for (Object obj : books) {
				BookItem item = (BookItem) obj;
				// Every item with a matching id gets the path and a cover refresh, so repeated
				// entries are all updated.
				if (bookId == item.getBookId()) {
					item.setCoverPath(coverPath);
					// 通知界面刷新封面
					callback.loadBookCover(item);
				}
			}
			
		}
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
	}

	@Override
	public final boolean isSilent() {
		return false;
	}

	@Override
	public final void onError(NetRequest request) {
	}

	@Override
	public final void onFinish(NetRequest request) {
	}
	
	/**
	 * Static, so once one status reply has been parsed, no instance posts the check again in this
	 * process; after a failure it stays false and the next syncAll retries.
	 */
	private static boolean syncDone = false;

	@Override
	public final void onNoNetwork(HttpRequestTask task) {
		
	}

	@Override
	public final void onFailure(HttpRequestTask task) {
		
	}

	@Override
	public final void onResponse(HttpRequestTask task, HttpResponse response) {
		try {
			int code = response.getStatusLine().getStatusCode();
			if (code == HttpURLConnection.HTTP_OK
					|| code == HttpURLConnection.HTTP_PARTIAL) {
				response.getEntity().getContentLength();
				DataInputStream in = new DataInputStream(response.getEntity().getContent());
				ByteWriter bw = new ByteWriter();			
				int data = -1;
				// Copies the body one byte at a time into the writer, then decodes it as UTF-8
				// JSON keyed by book id.
				while ((data = in.read()) != -1) {
					bw.writeByte(data);
				}
				in.close();
				byte[] body = bw.toByteArray();	
				String str = new String(body,"UTF-8");
				JSONObject data_json = new JSONObject(str);
				
				// Set before the flag loop, so an exception inside the loop still prevents a
				// resend.
				syncDone = true;
				for(Object obj : books){
					BookItem item = (BookItem) obj;
					// Only downloaded items change: a value of 1 stores true, and 0 or a missing
					// key (read as 0) stores false. Any other number leaves the flag untouched.
					if(item.isDownloaded() && JsonHelper.optInt("" + item.getBookId(), data_json, 0) == 1)
						prefs.edit().putBoolean(""+item.getBookId(), true).commit();
					else if(item.isDownloaded() && JsonHelper.optInt("" + item.getBookId(), data_json, 0) == 0)
						prefs.edit().putBoolean(""+item.getBookId(), false).commit();
				}

			}
		} catch (Exception e) {
			// Any failure, including a body that is not JSON, is printed and dropped with no
			// callback.
			e.printStackTrace();
		}
	}

}

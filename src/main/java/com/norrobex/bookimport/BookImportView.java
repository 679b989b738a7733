/*
 * Directory browser and batch-import screen. Rows reach a DirListAdapter from one of two sources:
 * a one-directory load, where loadDirectory starts a DirListRefreshTask, or a recursive scan,
 * where startScan starts a DirScanProgressTask. Both tasks pass their results to
 * onDirectoryLoaded, and the import button sends the checked rows to the OnImportListener. The
 * loading and scanning flags are raised here and lowered by those tasks; import is refused while
 * either is set, and go-back and select-all are ignored during a scan. Two button rows alternate:
 * btnLayout1 in browse mode and btnLayout2 after showImportPanel, with resetImportUi switching
 * back.
 */
package com.norrobex.bookimport;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量导入界面
 * 
 */
public class BookImportView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener,SelectionListener{
	
	/**
	 * Static, so every instance shares it; showImportPanel sets it and resetImportUi clears it.
	 */
	private static boolean importMode=false;
	
	private ListView listView =null;
	private TextView pathText = null;
	DirListAdapter adapter=null;
	
	/**
	 * Path currently listed; empty until the first load or scan sets it.
	 */
	private String currentPath="";
	private String rootPath =File.separator;
	/**
	 * Each new load or scan cancels the previous task first; the tasks set these fields back to
	 * null when they finish.
	 */
	FileScanTask loadTask=null;
	RecursiveScanTask scanTask=null;
	
	/**
	 * Mirrors the select-all button label; change it only through setAllSelected.
	 */
	private boolean allSelected=false;
	boolean loading=false;
	boolean scanning=false;
	/**
	 * Stops a second import from starting while one is in progress.
	 */
	private boolean importing=false;
	
	private OnImportListener importListener=null;
	/**
	 * Passed as src to onImport; 0 until startManualImport sets IMPORT_SRC_OPEN_IN.
	 */
	private int importSource =0;
	
	/**
	 * While true, each scan progress update shows scanToast again; setProgressVisible sets it.
	 */
	boolean toastShown = false;
	Toast scanToast = null;
	/**
	 * Counters inside the scan toast, created by startScan and written by DirScanProgressTask.
	 */
	TextView dirText = null;
	TextView fileText = null;
	
	//Ui
	private ProgressBar progressBar;
	private Button goBackButton;
	private LinearLayout btnLayout1;
	private Button batchImportButton;
	private Button backToBookcaseButton;
	private LinearLayout btnLayout2;
	private Button cancelImportButton;
	private Button selectAllButton;
	public Button importButton;
	
	/**
	 * Inflates the layout into this view and routes every button to onClick; batch import starts
	 * non-clickable and the import row (btnLayout2) starts hidden.
	 */
	public BookImportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(getContext(), R.layout.book_import_dir, this);
		
		
		pathText = (TextView)findViewById(R.id.path_tv);
		pathText.setText(" "+currentPath);
		
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		
		listView = (ListView)findViewById(R.id.list);
		listView.setDividerHeight(0);
		
		adapter=new DirListAdapter(getContext());
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		goBackButton = (Button)findViewById(R.id.goBack);
		goBackButton.setText(R.string.go_back);
		goBackButton.setVisibility(View.VISIBLE);
		goBackButton.setTextColor(getContext().getResources().getColor(R.color.importbutton2_text));
		goBackButton.setBackgroundResource(R.drawable.bookimport_button2_selector);
		goBackButton.setOnClickListener(this);
		
		btnLayout1=(LinearLayout)findViewById(R.id.btn_layout_01);
		btnLayout1.setVisibility(View.VISIBLE);
		batchImportButton=(Button)findViewById(R.id.batchImport_btn);
		batchImportButton.setText(R.string.lot_import);
		batchImportButton.setBackgroundResource(R.drawable.bookimport_button3_selector);
		batchImportButton.setTextColor(getContext().getResources().getColor(R.color.importbutton3_text));
		batchImportButton.setClickable(false);
		batchImportButton.setOnClickListener(this);
		
		backToBookcaseButton=(Button)findViewById(R.id.backtoBookcase_btn);
		backToBookcaseButton.setText(R.string.backto_bookcase);
		backToBookcaseButton.setBackgroundResource(R.drawable.bookimport_button2_selector);
		backToBookcaseButton.setTextColor(getContext().getResources().getColor(R.color.importbutton2_text));
		backToBookcaseButton.setOnClickListener(this);
		
		btnLayout2=(LinearLayout)findViewById(R.id.btn_layout_02);
		btnLayout2.setVisibility(View.GONE);
		cancelImportButton=(Button)findViewById(R.id.cancelImport_btn);
		cancelImportButton.setText(R.string.cancel_import);
		cancelImportButton.setBackgroundResource(R.drawable.bookimport_button2_selector);
		cancelImportButton.setTextColor(getContext().getResources().getColor(R.color.importbutton2_text));
		cancelImportButton.setOnClickListener(this);
		selectAllButton=(Button)findViewById(R.id.selAll_unselAll_btn);
		selectAllButton.setText(R.string.all_select);
		selectAllButton.setBackgroundResource(R.drawable.bookimport_button1_selector);
		selectAllButton.setOnClickListener(this);
		
		importButton=(Button)findViewById(R.id.import_btn);
		importButton.setText(R.string.import_book);
		importButton.setBackgroundResource(R.drawable.bookimport_button1_selector);
		importButton.setOnClickListener(this);
	}
	
	//过滤文件
	private static ArrayList filterFiles(List list){
		// Keeps each entry whose type is not -1 (folders), type 0 included, in input order.
		ArrayList<ImportEntry> fileList=new ArrayList<ImportEntry>();
		for(int i=0;i<list.size();i++){
			if((((ImportEntry)list.get(i)).getType())!= -1){
				fileList.add((ImportEntry)list.get(i));
			}
		}
		return fileList;
	}
	
	//过滤文件夹
	private static ArrayList filterFolders(List list){
		// Complement of filterFiles, so together they split a list into folders and everything
		// else.
		ArrayList<ImportEntry> folderList=new ArrayList<ImportEntry>();
		for(int i=0;i<list.size();i++){
			if((((ImportEntry)list.get(i)).getType())== -1){
				folderList.add((ImportEntry)list.get(i));
			}
		}
		return folderList;
	}
	
	private void setAllSelected(boolean selected){
		// Only the flag and the label change; callers clear or fill checkedPositions themselves.
		this.allSelected=selected;
		if(allSelected){
			selectAllButton.setText(R.string.cancel_all_select);
		}
		else{
			selectAllButton.setText(R.string.all_select);
		}
	}
	
	/**
	 * Back to browse mode: row 1 shown, no checks, plain import label; batch import's state then
	 * follows the scan results.
	 */
	private void resetImportUi(){
		btnLayout1.setVisibility(View.VISIBLE);
		btnLayout2.setVisibility(View.GONE);
		importMode=false;
		setAllSelected(false);
		importButton.setText(R.string.import_book);
		// Cleared before notifyDataSetChanged so recycled rows redraw unchecked.
		adapter.getCheckedPositions().clear();
		adapter.notifyDataSetChanged();
		updateImportButton();
	}
	
	private void updateImportButton(){
		// Batch import is clickable only while a scan task exists and has at least one result.
		if(scanTask!=null && scanTask.results.size()>0){
			batchImportButton.setClickable(true);
			batchImportButton.setBackgroundResource(R.drawable.bookimport_button1_selector);
			batchImportButton.setTextColor(getContext().getResources().getColor(R.color.importbutton1_text));
		}
		else{
			batchImportButton.setClickable(false);
			batchImportButton.setBackgroundResource(R.drawable.bookimport_button3_selector);
			batchImportButton.setTextColor(getContext().getResources().getColor(R.color.importbutton3_text));
		}
	
	}
	
	public final void startManualImport() {
		resetImportUi();
		// Starts one level above external storage, e.g. /mnt/sdcard gives /mnt.
		loadDirectory(parentPath(""+Environment.getExternalStorageDirectory()));
		importSource=IMPORT_SRC_OPEN_IN;
		StatHelper.incrementCount("ip_import_manual");
	}
	
	public final void setImportListener(OnImportListener importListener){
		this.importListener=importListener;
	}
	
	protected final void onDirectoryLoaded(ArrayList objs) { 
		pathText.setText(" "+currentPath); 
		// At root, parentPath would return root again, so go-back is hidden there.
		if(currentPath.equals(rootPath)){
			goBackButton.setVisibility(View.GONE);
		}else{
			goBackButton.setVisibility(View.VISIBLE);
		}
		
		//对文件和文件夹分别排序
		PinyinSorter instance = PinyinSorter.getInstance();  
		// Folders and files are sorted separately so that folders come first.
		ArrayList<ImportEntry> filelist = instance.sortList(filterFiles(objs)); 
		instance = PinyinSorter.getInstance();  
		ArrayList<ImportEntry> dirlist = instance.sortList(filterFolders(objs)); 
		// objs is rebuilt in place with the sorted groups, so both the caller's list and the later
		// filterFiles(objs) check see the new order.
		objs.clear();
		objs.addAll(dirlist);
		objs.addAll(filelist);
		
		List items=adapter.getItems();
		items.clear();
		// Once items is replaced, old indexes would point at different entries, so the checks are
		// dropped.
		adapter.getCheckedPositions().clear();
		
		items.addAll(objs);
		adapter.notifyDataSetChanged();
		
		//进入空文件夹时全选不可用
		if(items.size()==0){
			selectAllButton.setTextColor(getContext().getResources().getColor(R.color.importbutton3_text));
			selectAllButton.setBackgroundResource(R.drawable.bookimport_button3_selector);
			selectAllButton.setClickable(false);
		}else{
			selectAllButton.setTextColor(getContext().getResources().getColor(R.color.importbutton1_text));
			selectAllButton.setBackgroundResource(R.drawable.bookimport_button1_selector);
			selectAllButton.setClickable(true);
		}
		
		((DirListAdapter)listView.getAdapter()).notifyDataSetChanged();
		selectAllButton.setText(R.string.all_select);
		adapter.getCheckedPositions().clear();
		//批量导入按钮状态，为true时可用
		if(objs.size()==0||filterFiles(objs).size()==0){
			batchImportButton.setClickable(false);
			batchImportButton.setBackgroundResource(R.drawable.bookimport_button3_selector);
			batchImportButton.setTextColor(getContext().getResources().getColor(R.color.importbutton3_text));
			
			importButton.setClickable(false);
			importButton.setBackgroundResource(R.drawable.bookimport_button3_selector);
			importButton.setTextColor(getContext().getResources().getColor(R.color.importbutton3_text));
		}
		else{
			batchImportButton.setClickable(true);
			batchImportButton.setBackgroundResource(R.drawable.bookimport_button1_selector);
			batchImportButton.setTextColor(getContext().getResources().getColor(R.color.importbutton1_text));
			
			importButton.setClickable(true);
			importButton.setBackgroundResource(R.drawable.bookimport_button1_selector);
			importButton.setTextColor(getContext().getResources().getColor(R.color.importbutton1_text));
		}
		listView.setSelection(0);
		//取消loading
		if(progressBar.getVisibility() == View.VISIBLE){
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the spinner and starts a DirListRefreshTask for path; onDirectoryLoaded hides the
	 * spinner when the listing arrives. A load still in flight is cancelled first.
	 */
	private void loadDirectory(String path){ 
		loading=true;
		currentPath=path; 
		adapter.getCheckedPositions().clear();
		//显示loading
		progressBar.setVisibility(View.VISIBLE);
		if(loadTask!=null){
			loadTask.cancel();
		}
		loadTask=new DirListRefreshTask(this);
		loadTask.execute(new String[]{currentPath});
	}
	
	public final void setProgressVisible(boolean visible){
		// Progress updates show the toast again while toastShown is true, so hiding it must clear
		// the flag as well as cancel the toast.
		toastShown=visible;
		if (scanToast != null){
			if (!visible){
				scanToast.cancel();
			}else{
				scanToast.show();
			}
		}
	}
	
	public final void startScan(String[] include,boolean isExceedlarge){
		StatHelper.incrementCount("ip_all_scan");
		scanning=true;
		// The scan root is the parent of external storage, the same starting point as
		// startManualImport.
		currentPath=parentPath(""+Environment.getExternalStorageDirectory());
		
		adapter.getCheckedPositions().clear();
		
		//Toast提示的相关
		final View content = View.inflate(getContext(), R.layout.scanfile, null);
		content.setBackgroundResource(android.R.drawable.toast_frame);
		ProgressBar progressBar = (ProgressBar) content.findViewById(R.id.ProgressBar);
		dirText = (TextView) content.findViewById(R.id.TextDir);
		fileText = (TextView) content.findViewById(R.id.TextFile);
		progressBar.setVisibility(View.VISIBLE);
		scanToast = new Toast(getContext());
		scanToast.setDuration(Toast.LENGTH_LONG);
		scanToast.setView(content);
		scanToast.setGravity(Gravity.CENTER, 0, 0);
		
		//重置布局
		resetImportUi();
		// onSelectionChanged returns at once here because scanning was set above.
		onSelectionChanged();
		if(scanTask!=null){
			scanTask.cancel();
			// updateImportButton here still reads the cancelled task's results, before scanTask is
			// replaced.
			updateImportButton();
		}
		scanTask=new DirScanProgressTask(this,currentPath,include,isExceedlarge);
		scanTask.execute(new String[]{currentPath});
		
		scanToast.show();
	}
	
	protected final void showImportPanel() {
		// Checks are left as they are; only the mode flag and the button rows change.
		importMode = true;
		//切换按钮布局
		btnLayout1.setVisibility(View.GONE);
		btnLayout2.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onSelectionChanged() {
		// Ignored during a scan. With 5 items: 2 checked shows import(2), the import row, and
		// select-all off; 5 checked turns select-all on; 0 checked turns it off and clears the
		// checks.
		if(!scanning){
			int selCount=adapter.getCheckedPositions().size();
			if(selCount>0){
				importButton.setText(getContext().getResources().getString(R.string.import_book)+"("+selCount+")");
			}
			else{
				importButton.setText(R.string.import_book);
			}
			//切换按钮状态
			int listSize=adapter.getItems().size();
			if(selCount>0&&selCount!=listSize){
				showImportPanel();
				setAllSelected(false);
				importButton.setClickable(true);
				importButton.setBackgroundResource(R.drawable.bookimport_button1_selector);
				importButton.setTextColor(getContext().getResources().getColor(R.color.importbutton1_text));
			}
			else{
				if(listSize>0&&selCount==listSize){
					setAllSelected(true);
				}
				else{
					setAllSelected(false);
					adapter.getCheckedPositions().clear();
				}
			}
		}
	}
	
	/**
	 * Returns true when a scan or load task existed and was cancelled; the toast is closed either
	 * way.
	 */
	public final boolean cancelScanning(){
		boolean canceled=false;
		
		if(scanTask!=null){
			scanTask.cancel();
			updateImportButton();
			scanTask=null;
			canceled=true;
		}
		if(loadTask!=null){
			loadTask.cancel();
			loadTask=null;
			canceled=true;
		}
		if(scanToast != null){
			scanToast.cancel();
			scanToast = null;
		}
		return canceled;
	}
	
	@Override
	public void onClick(View v) {
		if(v == batchImportButton){
			//切换按钮
			showImportPanel();
		}
		else if(v == backToBookcaseButton){
			if(scanning==true){
				scanning=false;
			}
			if(loading==true){
				loading=false;
			}
			if(loadTask!=null){
				loadTask.cancel();
			}
			if(scanTask!=null){
				scanTask.cancel();
				updateImportButton();
			}
			// Once hidden, BookImportActivityClickListener sees the view as not visible and
			// finishes the activity on the next back click.
			setVisibility(View.GONE);
		}else if(v == cancelImportButton){
			resetImportUi();
		}else if(v == selectAllButton){
			if(!scanning){
				List items=adapter.getItems();
				if(!allSelected){
					setAllSelected(true);
					for(int i=0;i<items.size();i++){
						//排除非文件
						if((((ImportEntry)items.get(i)).getType()!=0)&&(((ImportEntry)items.get(i)).getType()!=-1)){
							adapter.addChecked(i);
						}
					}
				}
				else{
					setAllSelected(false);
					adapter.getCheckedPositions().clear();
				}
				onSelectionChanged();
				adapter.notifyDataSetChanged();
			}
		}else if(v == importButton){
			//正在loading，导入无效
			if((loading==true)||(scanning==true)){
				Toast.makeText(getContext(), " Scaning... ", Toast.LENGTH_SHORT).show();
			}else{
				if(!importing){
					if(adapter.getCheckedPositions().isEmpty()){
						Toast.makeText(getContext(), "至少选择一本书籍", Toast.LENGTH_SHORT).show();
					}else{
						// The listener call runs on this thread between show and dismiss, and
						// importing is reset afterwards.
						importing=true;
						final ProgressDialog pd = new ProgressDialog(getContext());
						pd.setMessage("正在导入");
						pd.setCancelable(false);
						if(!pd.isShowing()){
							pd.show();
						}
						pathText.setText(R.string.importing);
						ArrayList toImport=new ArrayList();
						// Maps each checked index, in check order, to its entry; the loop stops if
						// items has been emptied.
						for(int i=0;(i<adapter.getCheckedPositions().size())&&(adapter.getItems().size()!=0);i++){
							toImport.add((ImportEntry)adapter.getItems().get((Integer)adapter.getCheckedPositions().get(i)));
						}
						// The listener is called only with a non-empty list, matching the
						// OnImportListener contract.
						if(toImport.size()>0 && importListener!=null){
							importListener.onImport(importSource, toImport);
						}
						pd.dismiss();
						importing=false;
						pathText.setText(getContext().getResources().getString(R.string.finish_import));
					}
				}
			}
		}else if(v == goBackButton){
			//如果正在scan，则等待，不可响应点击
			if(!scanning){
				// One level up: /mnt/sdcard becomes /mnt, and /mnt becomes the root /.
				currentPath=parentPath(currentPath);
				loadDirectory(currentPath);
			}
		}
	}
	
	private String parentPath(String path) {
		// pos is 0 for /mnt and -1 for an empty or separator-less path; both give rootPath.
		int pos = path.lastIndexOf(File.separator);
		if (pos <= 0)
			return rootPath;
		else
			return path.substring(0, pos);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		final String name = ((ImportEntry) parent.getAdapter().getItem(position)).getName();
		int fileType = ((ImportEntry) parent.getAdapter().getItem(position)).getType();
		switch (fileType) {
		//目录
		case -1:
			progressBar.setVisibility(View.VISIBLE);
			selectAllButton.setText(R.string.all_select);
			adapter.getCheckedPositions().clear();
			// At root no extra separator is added: / plus mnt gives /mnt, while /mnt plus sdcard
			// gives /mnt/sdcard.
			currentPath=rootPath.equals(currentPath)?currentPath+name:currentPath+File.separator+name;
			goBackButton.setVisibility(View.VISIBLE);
			loadDirectory(currentPath);
			break;
		//其他条目
		default:
			//item选择
			adapter.toggleChecked(position,view);
		} 
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * Value importSource takes after startManualImport.
	 */
	public static final int IMPORT_SRC_OPEN_IN = 1;
}

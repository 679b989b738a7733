/*
 * Lets the user choose which file types to scan for and whether the minimum-size option is on,
 * then starts a scan or a manual import on the bound BookImportView. Each check box has a boolean
 * flag, all starting true, and a click toggles the flag together with its icon. bindImportView
 * must be called before the import or scan button is tapped, since both call into importView.
 */
package com.norrobex.bookimport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public class BookImportPanelView extends LinearLayout implements View.OnClickListener {
	private boolean txtChecked = true;
	private boolean epubChecked = true;
	private boolean umdChecked = true;
	private boolean minSizeChecked = true;
	
	private LinearLayout txtLayout;
	private ImageView txtTypeIcon;
	
	private LinearLayout epubLayout;
	private ImageView epubTypeIcon;
	
	private LinearLayout umdLayout;
	private ImageView umdTypeIcon;
	
	private Button scanButton;
	private Button importButton;
	
	private ImageView minSizeIcon;
	private BookImportView importView = null;
	
	public BookImportPanelView(Context context) {
		super(context);
		initViews();
	}
	
	public BookImportPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews()
	{
		inflate(getContext(), R.layout.bookimport_pannel, this);
		txtLayout = (LinearLayout)findViewById(R.id.layout_txt);
		txtLayout.setOnClickListener(BookImportPanelView.this);
		txtTypeIcon = (ImageView)findViewById(R.id.txtType);
		epubLayout = (LinearLayout)findViewById(R.id.layout_epub);
		epubTypeIcon = (ImageView)findViewById(R.id.epubType);
		epubLayout.setOnClickListener(BookImportPanelView.this);
		umdLayout = (LinearLayout)findViewById(R.id.layout_umd);
		umdLayout.setOnClickListener(BookImportPanelView.this);
		umdTypeIcon = (ImageView)findViewById(R.id.umdType);
		minSizeIcon = (ImageView)findViewById(R.id.minSizeBox);
		minSizeIcon.setOnClickListener(BookImportPanelView.this);
		importButton = (Button)findViewById(R.id.importButton);
		scanButton = (Button)findViewById(R.id.scanButton);
		importButton.setOnClickListener(BookImportPanelView.this);
		scanButton.setOnClickListener(BookImportPanelView.this);
	}
	
	/**
	 * Shows the checked or unchecked drawable as the icon's background, not its image.
	 */
	private static void setCheckState(boolean bSet, ImageView checkBox)
	{
		checkBox.setBackgroundResource(bSet ? 
				R.drawable.ischeck : R.drawable.uncheck);
	}
	public final void bindImportView(BookImportView i)
	{
		importView = i;
	}
	@Override
	public void onClick(View v) {
		if (v == txtLayout) {
			txtChecked = !txtChecked;
			setCheckState(txtChecked, txtTypeIcon);
		}
		else if (v == epubLayout) {
			epubChecked = !epubChecked;
			setCheckState(epubChecked, epubTypeIcon);
		}
		else if (v == umdLayout) {
			umdChecked = !umdChecked;
			setCheckState(umdChecked, umdTypeIcon);
		}
		else if (v == minSizeIcon) {
			minSizeChecked = !minSizeChecked;
			setCheckState(minSizeChecked, minSizeIcon);
		}
		else if (v == importButton) {
			// The import view is made visible before the manual import starts.
			importView.setVisibility(View.VISIBLE);
			importView.startManualImport();
		}
		else if (v == scanButton) {
			// At least one type must be checked; otherwise a toast is shown and no scan starts.
			if (txtChecked || epubChecked || umdChecked) {
				// Extensions are added in a fixed order; with only txt and umd checked, for
				// example, the scan gets {".txt", ".umd"}.
				List<String> exts = new ArrayList();
				if (txtChecked) {
					exts.add(".txt");
				}
				if (epubChecked) {
					exts.add(".epub");
				}
				if (umdChecked) {
					exts.add(".umd");
				}
				importView.setVisibility(View.VISIBLE);
				// minSizeChecked is passed through as the scan's minimum-size option.
				importView.startScan(exts.toArray(new String[exts.size()]), minSizeChecked);
			} else {
				Toast.makeText(getContext(), R.string.import_no_filetype_sel, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}

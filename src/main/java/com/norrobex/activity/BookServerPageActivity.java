/*
 * Full-screen page that renders a server-supplied CommonPage below a title bar with a back button.
 * The page is handed over through a static field rather than the intent, so callers go through
 * open. onCreate takes the page and clears the field, so a later onCreate with no pending page
 * shows nothing.
 */
package com.norrobex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrobex.BaseActivity;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.message.CommonPage;
import com.norrobex.view.FormView;
import com.norrobex.view.TitleTopView;

public class BookServerPageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds one page between open and onCreate; a second open before onCreate replaces the first
     * page.
     */
    private static CommonPage pendingPage;
    TitleTopView titleView;
    int funId;

    public static void open(Activity activity, CommonPage commonPage, int funId) {
        Intent intent = new Intent();
        intent.setClass(activity, BookServerPageActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(268435456);
        intent.putExtra("funid", funId);
        pendingPage = commonPage;
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        // Key code 4 is BACK and action 0 is ACTION_DOWN; only a back press finishes the page, and
        // every other event goes to the default dispatch.
        if (keyCode != 4 || action != 0) {
            return super.dispatchKeyEvent(event);
        }
        finish();
        return true;
    }

    @Override
    public final int getCurrentPage() {
        return funId;
    }

    @Override
    public void onClick(View v) {
        if (v == titleView.getBackLayout()) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingPage != null) {
            CommonPage commonPage = pendingPage;
            pendingPage = null;
            funId = getIntent().getIntExtra("funid", 0);

            LinearLayout frameLayout = new LinearLayout(this);
            // -1 is MATCH_PARENT, and this same params object is reused for the scroll view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            frameLayout.setLayoutParams(params);
            frameLayout.setOrientation(LinearLayout.VERTICAL);
            titleView = new TitleTopView(this);
            titleView.setTitle(commonPage.getName());
            // -2 is WRAP_CONTENT, so the title bar takes only its own height.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
            titleView.setLayoutParams(titleParams);
            titleView.getBackLayout().setOnClickListener(this);
            frameLayout.addView(titleView);

            ScrollView scrollView = new ScrollView(this);
            scrollView.setLayoutParams(params);
            scrollView.setVerticalFadingEdgeEnabled(false);
            FormView formView = ProtocolActions.createPopView(this, commonPage);
            scrollView.addView(formView);
            frameLayout.addView(scrollView);
            setContentView(frameLayout);

            // The image element's drawable wins over the page drawable; with neither, the scroll
            // view keeps its default background.
            ImageElement backImage = commonPage.getImageElement();
            if (backImage != null && backImage.drawable != null) {
                scrollView.setBackgroundDrawable(backImage.drawable);
            } else if (commonPage.drawable != null) {
                scrollView.setBackgroundDrawable(commonPage.drawable);
            }
            formView.loadImages();
        }
    }
}

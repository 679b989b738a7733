/*
 * Runs the launch screen. onCreate initializes the startup modules and shows a StartPagerView.
 * startLoading then runs run() on a worker thread. That thread bootstraps the app, may ask the
 * launcher for a shortcut and sends request 4491. For the "sgl" channel it also adds books from
 * assets to the bookshelf, then sleeps out the rest of a minimum display time. Finally run() posts
 * message 2 to StartActivityHandler, which calls showNextPage on the main thread. showNextPage
 * either shows the UserGuideView once or opens BookFragmentActivity and finishes. The reply to
 * request 4491 is saved to LocalSettings through setStartDisplay.
 */
package com.norrobex.startpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.norrobex.AppConfig;
import com.norrobex.AppBootstrap;
import com.norrobex.bookdb.BookDbMigrator;
import com.norrobex.bookdb.BookStore;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.ScreenUtil;
import com.norrobex.image.ShortcutUtil;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.StartDisplayListResponse;
import com.norrobex.protocol.data.BookItem;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.stat.StatHelper;
import com.norrobex.startup.StartupManager;
import com.jb.azsingle.cbhhja.R;

import java.util.List;

public class StartActivity extends Activity implements RequestCallback, Runnable {
    /**
     * Set in run() when shortcuts are enabled; together with guideShown it makes showNextPage show
     * the guide at most once before moving on.
     */
    private boolean guideEnabled = false;
    private boolean guideShown = false;

    /**
     * Created along with the activity on the main thread, so messages that run() posts from its
     * worker thread are handled on the main thread, where views may be changed.
     */
    private Handler handler = new StartActivityHandler(this);

    /**
     * run() reads this through isLogoShown, so onCreate must have assigned it before startLoading
     * is called.
     */
    StartPagerView startPagerView;

    // 创建快捷方式
    protected void createShortcut() {
        // Skips the broadcast when either ShortcutUtil check reports true.
        if (ShortcutUtil.hasShortcut()) {
            return;
        }
        if (ShortcutUtil.hasShortcutFlag()) {
            return;
        }
        // Launcher broadcast that asks the home screen to add an icon; the extras below give its
        // label, its icon and the intent it opens.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.norrobex_name));
        shortcut.putExtra("duplicate", false); // 不允许重复创建

        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon); // 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);


        // The shortcut reopens this activity as a launcher entry, so a tap goes through the same
        // start screen again.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setClass(this, getClass()); // 指定当前的Activity为快捷方式启动的对象

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);
    }

    @Override
    public final void onNoNetwork(NetRequest request) {
    }

    @Override
    public final void onResponse(NetRequest request, ProtocolResponse response) {
        // Only request id 4491, sent from run(), is handled; replies to other ids are ignored.
        int funID = request.getFunId();
        switch (funID) {
            case 4491: {
                if (response instanceof StartDisplayListResponse) {
                    // Each list ends with a comma, e.g. books 7 "A" and 9 "B" give ids "7,9," and
                    // names "A,B,".
                    StringBuffer bookIds = new StringBuffer();
                    StringBuffer bookNames = new StringBuffer();
                    StringBuffer imgIds = new StringBuffer();
                    StartDisplayListResponse blr = (StartDisplayListResponse) response;
                    if (blr != null) {
                        List<?> ar = blr.getList();
                        if (ar != null) {
                            for (int i = 0; i < ar.size(); i++) {
                                BookItem b = (BookItem) ar.get(i);
                                bookIds.append(b.getBookId());
                                bookIds.append(",");
                                bookNames.append(b.getBookName());
                                bookNames.append(",");
                                String imgId = b.getImageId();
                                imgIds.append(imgId);
                                imgIds.append(",");
                                // Every image id is still appended so positions stay aligned with
                                // the other two lists, but a fetch is started only for non-empty
                                // ids.
                                if (imgId != null && !imgId.equals("")) {
                                    ImageManager.getInstance().fetchBitmap(AppConfig.imageDir, imgId, null);
                                }
                            }
                            // Saved whenever the list is non-null; an empty list saves three empty
                            // strings along with the reply's version.
                            LocalSettings.getInstance().setStartDisplay(bookIds.toString(), bookNames.toString(), imgIds.toString(), blr.getVersion());
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final boolean shouldRetry() {
        return false;
    }


    protected final void onLoadFinished() {
        showNextPage();
    }

    @Override
    public final void onError(NetRequest request) {
    }

    protected void showNextPage() {
        // The first call with the guide enabled shows UserGuideView instead of leaving. Both the
        // 5000 ms delayed message 3 and the enter button call back here, and guideShown sends that
        // call to the else branch.
        if (guideEnabled && !guideShown) {
            guideShown = true;
            UserGuideView updateTipView = new UserGuideView(this, null);
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessageDelayed(msg, 5000);
            updateTipView.getEnterButton().setOnClickListener(new StartActivityClickListener(this));
            setContentView(updateTipView);
        } else {
            // Leaving path: copies any data URI and "outsidechannel" extra from the launching
            // intent onto the BookFragmentActivity intent, then finishes so Back does not return
            // here.
            final Intent it = new Intent(StartActivity.this, BookFragmentActivity.class);
            final Intent oldIntent = getIntent();
            if (oldIntent != null && oldIntent.getData() != null) {
                it.setData(oldIntent.getData());
                String channelStr = oldIntent.getStringExtra("outsidechannel");
                // A missing or non-numeric channel throws NumberFormatException, which is
                // swallowed and leaves AppConfig.outsideChannel unchanged; the raw string is still
                // passed on.
                try {
                    AppConfig.outsideChannel = Integer.parseInt(channelStr);
                } catch (Exception e) {
                }
                it.putExtra("outsidechannel", channelStr);
            }
            startActivity(it);
            finish();
        }
    }

    @Override
    public final void onFinish(NetRequest request) {
    }

    public final void startLoading() {
        // run() reads files, does bootstrap work and sleeps, so it runs on its own thread rather
        // than the main one.
        new Thread(this).start();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getApplicationContext();
        // The modules are initialized before the view is built, and the view's constructor already
        // calls LocalSettings and ImageManager.
        StartupManager.getInstance(ctx);
        StartupManager.initModules(ctx);
        startPagerView = new StartPagerView(this, null);
        setContentView(startPagerView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both key handlers consume every key, Back included, so keys cannot leave the start
        // screen before showNextPage moves on.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenUtil.restoreScreen(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Migration is called on every resume, not only the first.
        new BookDbMigrator();
        BookDbMigrator.migrate(this);
    }

    public void run() {
        // Start time for the minimum display delay worked out at the end of run().
        final long curTime = System.currentTimeMillis();
        AppBootstrap.init();
        AppBootstrap.init(this);

        // Turning on shortcuts also turns on the one-time guide in showNextPage.
        if (AppConfig.shortcutEnabled) {
            guideEnabled = true;
            createShortcut();
        }
        // The reply to this request is handled in onResponse under id 4491.
        NetRequest req = new NetRequest(4491);
        req.setCallback(this, true);
        RequestManager.getInstance().execute(req);
        StatHelper.markStart();

        //加入书架中书籍的读取
        String LineSeparator = ";";
        String sgl = "sgl";
        String currentChl = AppConfig.getChannel();
        // Books are added from assets only when the channel is "sgl".
        if (sgl.equals(currentChl)) {
            String stringData = AndroidUtils.readAssetText(this, "singles.txt");
            String id = ParamUtil.getValue(stringData, "bookids");
            String nam = ParamUtil.getValue(stringData, "names");
            String imgs = ParamUtil.getValue(stringData, "imgids");

            String switcha = AndroidUtils.readAssetText(this, "switch.txt");
            AppConfig.setSacc(ParamUtil.getIntValue(switcha, "sacc", 1));
            AppConfig.setSbs(ParamUtil.getIntValue(switcha, "sbs", 1));
            AppConfig.setSfrgb(ParamUtil.getIntValue(switcha, "sfrgb", 1));
            if (id != null && id.length() != 0) {
                if (nam != null && nam.length() != 0) {
                    if (imgs != null && imgs.length() != 0) {
                        // 分割字符串
                        String[] str_id_array = id.split(LineSeparator);
                        String[] str_nam_array = nam.split(LineSeparator);
                        String[] str_imgs_array = imgs.split(LineSeparator);
                        if (str_id_array != null && str_id_array.length != 0) {
                            if (str_nam_array != null && str_nam_array.length != 0) {
                                // Ids and names must have the same count, otherwise no book is
                                // added.
                                if (str_nam_array.length == str_id_array.length) {
                                    if (imgs != null && str_imgs_array.length != 0) {
                                        // 保存数据
                                        for (int i = 0; i < str_nam_array.length; ++i) {
                                            String strID = str_id_array[i].trim();
                                            String strNam = str_nam_array[i].trim();
                                            String strImg = str_imgs_array[i].trim();
                                            // Entries whose trimmed id or name is blank are
                                            // skipped.
                                            if (strID.length() != 0 && strNam.length() != 0) {
                                                int iID = ParamUtil.parseInt(strID, 0);
                                                // 添加书籍到书架中
                                                BookStore.getInstance().addNorroBex(iID, strNam, strImg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        // Minimum time on screen is 2500 ms when the asset logo is shown and 1500 ms otherwise,
        // minus the time already spent. For example, 400 ms of work with the logo shown gives a
        // 2100 ms sleep; work longer than the limit gives no sleep.
        long btime = startPagerView.isLogoShown() ? 2500 : 1500; // 初始页面2.5s，其他1.5s
        long rtime = btime - (System.currentTimeMillis() - curTime);
        if (rtime > 0) {
            try {
                Thread.sleep(rtime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Message 2 makes the handler call onLoadFinished on the main thread, which goes on to
        // showNextPage.
        handler.sendEmptyMessage(2);
    }

}

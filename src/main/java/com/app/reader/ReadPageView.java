/*
 * A FrameLayout that holds one swappable reader view (PageTurnView, VerticalPageView or
 * GalleryView, chosen from AppConfig.pageTurnMode), fed pages by a shared PageScheduler. Chapter
 * tokens become PageParagraph sections added at either end of the scheduler, and the first section
 * is loaded at the token's stored offset. Drag callbacks at the first or last line of the loaded
 * sections ask ReaderController for the neighbouring chapter and record the top line's text so
 * onPagesRefreshed can match it. Theme changes copy colours into MeasureTool's shared page style
 * and reflow, and the progress and save methods read positions from the current page's first line.
 */
package com.app.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;
import com.app.epub.control.ReaderController;
import com.zalratec.app.theme.ThemeCallback;
import com.zalratec.app.theme.ThemeStyle;
import com.zalratec.app.common.UiConstants;
import com.zalratec.chapter.BasePageController;
import com.a.view.GalleryView;
import com.a.view.MeasureTool;
import com.a.view.PageTurnView;
import com.a.view.ReaderListener;
import com.a.view.ReaderView;
import com.a.view.ThemeCache;
import com.a.view.VerticalPageView;
import com.zalratec.layout.LayoutSection;
import com.zalratec.layout.PageParagraph;
import com.zalratec.layout.PageScheduleListener;
import com.zalratec.layout.PageScheduler;
import com.zalratec.layout.PageView;
import com.zalratec.layout.Paragraph;
import com.zalratec.layout.ReadPage;
import com.zalratec.layout.TextLayout;
import com.zalratec.layout.TextLine;
import com.norrobex.AppConfig;
import com.norrobex.typeface.TypefaceManager;
import com.norrobex.prefs.LocalSettings;
import com.jb.azsingle.cbhhja.R;

import java.util.HashMap;
import java.util.List;

public final class ReadPageView extends FrameLayout
  implements View.OnClickListener, ThemeCallback, PageScheduleListener, ReaderListener
{
  /**
   * Set at the end of the constructor and cleared by updateViewState, so getInstance returns null
   * before construction and after teardown.
   */
  private static ReadPageView instance = null;
  BasePageController readerHost = null;
  /**
   * Built in the field initializer, so its looper is that of the thread constructing this view;
   * message 2 invalidates pageView.
   */
  Handler handler = new PageHandler(this);
  ViewGroup container = null;
  ReaderView pageView = null;
  View view = null;
  Button button1 = null;
  Button button2 = null;
  Button button3 = null;
  Button button4 = null;
  /**
   * Serves as page provider for whichever reader view is current; the constructor registers this
   * view as its listener.
   */
  PageScheduler pageState = new PageScheduler();
  /**
   * pendingKey holds the top line's text when a neighbouring chapter was requested;
   * pendingDirection is 1 after onDragStart and 2 after onDragEnd. onPagesRefreshed consumes and
   * resets both.
   */
  private String pendingKey = "";
  private int pendingDirection = 0;
  /**
   * Holds the page-turn mode string last applied by updatePageView, not a theme; empty until the
   * first call.
   */
  String currentTheme = "";
  ThemeStyle themeInfo = null;
  /**
   * Set by PageTurnRunnable when a relayout arrives in scheduler state 2, cleared at the start of
   * relayout.
   */
  boolean pendingRelayout = false;

  public ReadPageView(Context context, BasePageController readerHost)
  {
    super(context);
    this.readerHost = readerHost;
    this.container = this;
    this.pageState.setScheduleListener(this);
    // The reader view is created before MeasureTool is initialised, with forceReflow false.
    updatePageView(false);
    MeasureTool measureTool = MeasureTool.getInstance();
    measureTool.initScreen((Activity)getContext());
    // Base size is the configured font size divided by density plus 0.5, kept as a float; fontSize
    // 48 at density 3 gives 16.5.
    measureTool.setBaseFontSize(AppConfig.fontSize / measureTool.getDensity() + 0.5F);
    measureTool.setTypeface(TypefaceManager.getInstance().getDefaultTypeface());
    measureTool.setTitleTypeface(TypefaceManager.getInstance().getCurrentTypeface());
    applyTheme((Activity)context);
    instance = this;
  }

  private static int getPageOffset(ReadPage page)
  {
    // Assumes the page is a PageView and clamps a negative range start to 0, so -1 becomes 0.
    int offset = ((PageView)page).getRangeStart();
    if (offset < 0)
      offset = 0;
    return offset;
  }

  public static ThemeStyle resolveTheme(Activity activity)
  {
    // Each call also writes both current theme ids to LocalSettings.
    LocalSettings.getInstance().setInt("dayThemeId", UiConstants.dayThemeId);
    LocalSettings.getInstance().setInt("nightThemeId", UiConstants.nightThemeId);
    int nightMode;
    // Only dayNight 1 selects night; any other value, such as 2, uses the day theme id.
    if (AppConfig.dayNight == 1)
      nightMode = 1;
    else
      nightMode = 0;
    int themeId = nightMode == 0 ? UiConstants.dayThemeId : UiConstants.nightThemeId;
    return ThemeLoader.getInstance(activity).getTheme(nightMode, themeId);
  }

  private boolean applyTheme(Activity activity)
  {
    ThemeStyle style = resolveTheme(activity);
    boolean changed = false;
    // Compared by reference, so any different ThemeStyle object counts as a change; the returned
    // flag lets onThemeApplied decide whether to reflow.
    if (this.themeInfo != style)
    {
      this.themeInfo = style;
      ThemeCache pageStyle = MeasureTool.getInstance().getPageStyle();
      pageStyle.colorPaper = style.backColor;
      pageStyle.background = style.backgroundDrawable;
      pageStyle.colorIcon = style.batteryColor;
      pageStyle.colorTitle = style.headerColor;
      pageStyle.colorMenu = style.lineColor;
      pageStyle.colorDefault = style.textColor;
      pageStyle.colorShadow = style.timeColor;
      pageStyle.colorBorder = style.titleColor;
      pageStyle.extraColors = style.bitmapCache;
      pageStyle.baseColors = style.drawableCache;
      MeasureTool measureTool = MeasureTool.getInstance();
      // The page background is rebuilt at full screen size after the new colours are copied in.
      measureTool.getPageStyle().redrawBackground(measureTool.getScreenWidth(), measureTool.getScreenHeight());
      changed = true;
    }
    return changed;
  }

  private void loadChapter(Token token)
  {
    PageParagraph paragraph = null;
    int offset;
    // A negative or zero columnIndex gives offset 0.
    if (token.columnIndex > 0)
      offset = token.columnIndex;
    else
      offset = 0;
    // type 1: plain text, 4: span, 5: list with a lookup map
    if (1 == token.type)
    {
      String text = (String)token.value;
      // An offset at or beyond the text length restarts at 0; for a 100-character text,
      // columnIndex 100 gives 0.
      if (token.columnIndex >= text.length())
        offset = 0;
      paragraph = new PageParagraph(text);
    }
    else if (4 == token.type)
    {
      Span span = (Span)token.value;
      paragraph = new PageParagraph(span);
    }
    else if (5 == token.type)
    {
      Object[] parts = (Object[])token.value;
      List list = (List)parts[0];
      HashMap map = (HashMap)parts[1];
      paragraph = new LayoutSection(list, map);
    }
    // Any token type other than 1, 4 or 5 is ignored.
    if (paragraph == null)
      return;
    ReaderController controller = ReaderController.getInstance();
    String title = token.label;
    if (title != null)
      paragraph.setTitle(title);
    String bookName = controller.getStatusText();
    if (bookName != null)
      paragraph.setBookName(bookName);
    // Labels are resolved after title and book name are set, and the title is hidden when
    // ReaderController finds no chapter item for the token.
    paragraph.resolveLabels();
    if (!ReaderController.findChapterItem(token))
      paragraph.hideTitle();
    paragraph.position = token;
    paragraph.build();
    boolean added;
    // A paragraph that section 0 reports via isNext goes in with addPage(..., false); one the last
    // section reports via isPrevious goes in with addPage(..., true); one matching neither is not
    // added but still counts as added, so no toast follows.
    if (this.pageState.sectionCount() > 0)
    {
      if (this.pageState.getSection(0).isNext(paragraph))
        added = this.pageState.addPage(paragraph, false);
      else if (!this.pageState.getSection(this.pageState.sectionCount() - 1).isPrevious(paragraph))
        added = true;
      else
        added = this.pageState.addPage(paragraph, true);
    }
    else
    {
      added = this.pageState.addPage(paragraph, true);
    }
    // Only the first section in an empty scheduler is loaded here; later sections rely on the
    // scheduler.
    if (added && this.pageState.sectionCount() == 1)
    {
      TextLayout element = paragraph.getElement(0);
      if (offset > 0)
      {
        // find the element that contains the stored offset
        for (int index = 0; index < paragraph.size(); index++)
        {
          // Picks the element whose start ≤ offset < end; with elements [0,50) and [50,120),
          // offset 60 selects the second. If none matches, the last element examined is used.
          element = paragraph.getElement(index);
          if ((element != null) && (element.getStart() <= offset) && (element.getEnd() > offset))
            break;
        }
      }
      if (element != null)
        this.pageState.loadSection(element, offset);
    }
    else if (!added)
    {
      // A failed add shows a short toast (duration 0).
      Toast.makeText(getContext(), "非常抱歉，无法加载章节数据。错误代码r002", 0).show();
    }
  }

  public static ReadPageView getInstance()
  {
    return instance;
  }

  private TextLine currentPageItem()
  {
    // Returns the current page's first line, or null when there is no page or it has no lines.
    ReadPage page = this.pageView.getCurrentPage();
    if ((page != null) && (page.getLines().size() > 0))
      return (TextLine)page.getLines().get(0);
    return null;
  }

  public final void onClick(View clickedView)
  {
  }

  public final void onDragEnd()
  {
    // Acts only when the last page ends on the final line of its layout and that page closes the
    // last loaded section; for an image section, it must be the section's last line.
    ReadPage page = this.pageView.getLastPage();
    if ((page != null) && (page.getLines().size() > 0) && (this.pageState.sectionCount() > 0))
    {
      TextLine lastLine = (TextLine)page.getLines().get(page.getLines().size() - 1);
      if (lastLine.index == lastLine.owner.getLines().size() - 1)
      {
        PageParagraph lastParagraph = (PageParagraph)this.pageState.getSection(this.pageState.sectionCount() - 1);
        if ((lastParagraph.isImage() && ((LayoutSection)lastParagraph).indexOfLine((PageView)page) == ((LayoutSection)lastParagraph).lineCount() - 1)
          || ((lastLine.owner.getParagraph() == lastParagraph) && (lastLine.owner.getIndex() == lastParagraph.size() - 1) && (lastLine.index == lastLine.owner.getLines().size() - 1)))
        {
          // Records the top line's text and direction 2 before asking the controller for the
          // following content.
          this.pendingKey = ((TextLine)page.getLines().get(0)).getText();
          this.pendingDirection = 2;
          Token token = lastParagraph.position;
          ReaderController.getInstance().scrollTo(token, false);
        }
      }
    }
  }

  public final void onDragStart()
  {
    ReadPage page = this.pageView.getCurrentPage();
    if ((page != null) && (page.getLines().size() > 0) && (this.pageState.sectionCount() > 0))
    {
      TextLine firstLine = (TextLine)page.getLines().get(0);
      if (firstLine.index == 0)
      {
        PageParagraph firstParagraph = (PageParagraph)this.pageState.getSection(0);
        if ((firstParagraph.isImage() && ((LayoutSection)firstParagraph).indexOfLine((PageView)page) == 0)
          || ((firstLine.owner.getParagraph() == firstParagraph) && (firstLine.owner.getIndex() == 0)))
        {
          this.pendingKey = ((TextLine)page.getLines().get(0)).getText();
          this.pendingDirection = 1;
          Token token = firstParagraph.position;
          ReaderController.getInstance().flipPage(token, false);
        }
      }
    }
  }

  public final void onFlipEnd()
  {
    this.readerHost.getReadActivity().hideReadMenu();
  }

  public final void onFlipStart()
  {
    this.readerHost.getReadActivity().showReadMenu();
  }

  /**
   * The current page's character count is reported to the host as the new offset before the
   * end-of-book check.
   */
  public final void onPageSelected()
  {
    this.pageState.scheduleRelayout();
    if (this.pageView.getCurrentPage() != null)
    {
      this.readerHost.updateOffset(this.pageView.getCurrentPage().getCharCount(), true);
      this.readerHost.checkReadEnding();
    }
    this.pageView.invalidate();
  }

  public final void onPageSwitched()
  {
    // Posted rather than run directly, so the refresh happens on the handler's looper after this
    // callback returns.
    this.handler.post(new PageRunnable(this));
  }

  public final void onPagesRefreshed()
  {
    this.pageView.postInvalidate();
    // A pending request is honoured only if the top line still shows the recorded text, meaning
    // the view stayed on the same page: direction 1 disables scrolling, direction 2 enables it.
    if (this.pendingDirection != 0)
    {
      ReadPage page = this.pageView.getCurrentPage();
      if ((page != null) && (page.getLines().size() > 0))
      {
        String text = ((TextLine)page.getLines().get(0)).getText();
        if ((this.pendingKey != null) && (this.pendingKey.equals(text)))
        {
          if (this.pendingDirection == 1)
            this.pageView.setScrollEnabled(false);
          else if (this.pendingDirection == 2)
            this.pageView.setScrollEnabled(true);
        }
      }
    }
    // Pending state is cleared on every refresh, matched or not, so only the first refresh after a
    // request can act on it.
    this.pendingKey = "";
    this.pendingDirection = 0;
  }

  public final void onReset()
  {
    // The field is already typed BasePageController, so this check only excludes null.
    if ((this.readerHost instanceof BasePageController))
    {
      BasePageController controller = this.readerHost;
      if (controller.pendingFlag)
      {
        // The saved page cursor is applied as progress once, then the flag is dropped.
        controller.setProgress(controller.pageCursor);
        controller.pendingFlag = false;
      }
    }
  }

  public final void onSectionAppended(Paragraph paragraph)
  {
    PageParagraph pageParagraph = (PageParagraph)paragraph;
    // Appended sections scroll with true, while onDragEnd requests with false.
    ReaderController.getInstance().scrollTo(pageParagraph.position, true);
  }

  public final void onSectionPrepended(Paragraph paragraph)
  {
    // Prepended sections move the view only when autoSwitch is on.
    if (ReaderController.autoSwitch)
    {
      PageParagraph pageParagraph = (PageParagraph)paragraph;
      ReaderController.getInstance().flipPage(pageParagraph.position, true);
    }
  }

  public final void onThemeApplied(Context context)
  {
    // Reflows only when applyTheme saw a new style and the scheduler is ready.
    if (applyTheme((Activity)context))
      if (this.pageState.isReady())
        this.pageState.reflowAll();
  }

  public final void onThemeChanged()
  {
    this.pageView.setScrollEnabled(true);
  }

  public final void onThemeReset()
  {
    this.pageView.setScrollEnabled(false);
  }

  /**
   * Overrides View.postInvalidate: it sends message 2 to the handler, which invalidates pageView
   * instead of this layout.
   */
  public final void postInvalidate()
  {
    this.handler.sendEmptyMessage(2);
  }

  public final void postRelayout()
  {
    this.handler.post(new PageTurnRunnable(this));
  }

  protected final void relayout()
  {
    // The flag is cleared first, so a PageTurnRunnable posted while this runs can set it again.
    this.pendingRelayout = false;
    MeasureTool measureTool = MeasureTool.getInstance();
    // Screen metrics and base font size are re-read with the constructor's formula so size or font
    // changes take effect.
    measureTool.initScreen((Activity)getContext());
    measureTool.setBaseFontSize(AppConfig.fontSize / measureTool.getDensity() + 0.5F);
    int count = this.pageState.sectionCount();
    for (int index = 0; index < count; index++)
      this.pageState.getSection(index).resolveLabels();
    // Defaults to the scheduler's stored anchor, such as one set by updatePageView; a current page
    // with lines overrides it so the same text stays on screen.
    TextLayout anchor = this.pageState.getAnchor();
    int anchorOffset = this.pageState.getAnchorIndex();
    ReadPage page = this.pageView.getCurrentPage();
    if ((page != null) && (page.getLines().size() > 0))
    {
      if ((page instanceof PageView))
      {
        // PageView pages use their clamped range start; other pages use the first line's start.
        anchorOffset = getPageOffset(page);
        anchor = ((TextLine)page.getLines().get(0)).owner;
      }
      else
      {
        TextLine firstLine = (TextLine)page.getLines().get(0);
        anchor = firstLine.owner;
        anchorOffset = firstLine.start;
      }
    }
    // The view drops its pages before the scheduler reloads from the anchor.
    this.pageView.clearPages();
    this.pageState.loadSection(anchor, anchorOffset);
  }

  public final void reloadReader(Context context)
  {
    ReaderController.getInstance().loadChapter();
    applyTheme((Activity)context);
    // Passing true forces a reflow even when the page-turn mode is unchanged.
    updatePageView(true);
  }

  public final void jumpToChapter(Token token)
  {
    // Ignored unless the scheduler is in state 3; showChapter loads without this check.
    if (this.pageState.getState() == 3)
      loadChapter(token);
  }

  public final void jumpToPage(Token token)
  {
    if (this.pageState.getState() == 3)
      loadChapter(token);
  }

  public final void resetPending()
  {
    this.pageState.addPage(null, true);
  }

  public final void clearPending()
  {
    this.pageState.addPage(null, false);
  }

  /**
   * Position is the first line's start plus the token's lineIndex; start 40 with lineIndex 1000
   * gives 1040 in that chapter. Returns 0 without a page or lines.
   */
  public final float currentProgress()
  {
    ReadPage page = this.pageView.getCurrentPage();
    float progress;
    if ((page != null) && (page.getLines().size() > 0))
    {
      TextLine firstLine = (TextLine)page.getLines().get(0);
      int start = firstLine.start;
      Token token = ((PageParagraph)firstLine.owner.getParagraph()).position;
      progress = ReaderController.getInstance().getProgress(token.getChapterIndex(), start + token.lineIndex);
    }
    else
    {
      progress = 0.0F;
    }
    return progress;
  }

  public final float nextProgress()
  {
    ReadPage page = this.pageView.getCurrentPage();
    float progress;
    if ((page != null) && (page.getLines().size() != 0))
    {
      List lines = page.getLines();
      TextLine lastLine = (TextLine)lines.get(lines.size() - 1);
      int lineIndex = ((PageParagraph)lastLine.owner.getParagraph()).position.lineIndex;
      // Uses the last line's end plus lineIndex and chapter -1; end 380 with lineIndex 1000 gives
      // 1380.
      int end = lastLine.end + lineIndex;
      progress = ReaderController.getInstance().getProgress(-1, end);
    }
    else
    {
      progress = 0.0F;
    }
    return progress;
  }

  public final int currentOffset()
  {
    ReadPage page = this.pageView.getCurrentPage();
    int offset = 0;
    if ((page != null) && (page.getLines().size() > 0))
    {
      TextLine firstLine = (TextLine)page.getLines().get(0);
      Token token = ((PageParagraph)firstLine.owner.getParagraph()).position;
      // Same sum as currentProgress, as an int; 0 when there is no page or line.
      offset = firstLine.start + token.lineIndex;
    }
    return offset;
  }

  public final Token currentChapter()
  {
    ReadPage page = this.pageView.getCurrentPage();
    if ((page != null) && (page.getLines().size() > 0))
      return ((PageParagraph)((TextLine)page.getLines().get(0)).owner.getParagraph()).position;
    return null;
  }

  public final void saveProgress()
  {
    ReadPage page = this.pageView.getCurrentPage();
    if (page == null)
      return;
    TextLine line;
    // A VerticalPageView supplies its own current line; other views use the current page's first
    // line.
    if ((this.pageView instanceof VerticalPageView))
      line = ((VerticalPageView)this.pageView).getCurrentItem();
    else
      line = currentPageItem();
    if (line == null)
      return;
    TextLayout layout = line.owner;
    int offset;
    String text;
    if ((page instanceof PageView))
    {
      // For PageView pages, offset and text come from getSelectedText as [Integer, String]; a null
      // result saves nothing.
      Object[] selection = ((PageView)page).getSelectedText();
      if (selection == null)
        return;
      offset = ((Integer)selection[0]).intValue();
      text = (String)selection[1];
    }
    else
    {
      text = line.getText();
      // Here the offset is the line's start, without the lineIndex that currentOffset adds.
      offset = line.start;
    }
    // Progress is computed only when autoSwitch is on, otherwise 0.
    float progress = ReaderController.autoSwitch ? currentProgress() : 0.0F;
    Token token = ((PageParagraph)layout.getParagraph()).position;
    ReaderController.getInstance().saveProgressAt(token.getBookId(), token.getChapterIndex(), offset, text, progress, token.getIndex());
    // After saving, the page's slot is marked dirty in the scheduler.
    this.pageState.markSlotDirty(page);
  }

  /**
   * Like saveProgress, but it always uses the first line, calls saveLocationAt and marks nothing
   * dirty.
   */
  public final void saveCurrentPosition()
  {
    int offset = 0;
    ReadPage page = this.pageView.getCurrentPage();
    if (page == null)
      return;
    TextLine line = currentPageItem();
    if (line == null)
      return;
    TextLayout layout = line.owner;
    String text;
    if ((page instanceof PageView))
    {
      Object[] selection = ((PageView)page).getSelectedText();
      if (selection == null)
        return;
      offset = ((Integer)selection[0]).intValue();
      text = (String)selection[1];
    }
    else
    {
      text = line.getText();
      int start = line.start;
      // True only for non-empty text, so an empty line leaves offset at 0.
      if (start < line.start + text.length())
        offset = start;
    }
    float progress = ReaderController.autoSwitch ? currentProgress() : 0.0F;
    Token token = ((PageParagraph)layout.getParagraph()).position;
    ReaderController.getInstance().saveLocationAt(token.getBookId(), token.getChapterIndex(), offset, text, progress, token.getIndex());
  }

  public final void refreshPages()
  {
    this.pageView.clearPages();
    this.pageState.clearAll();
  }

  public final boolean isAnimating()
  {
    // True when the scheduler is in state 1.
    return this.pageState.getState() == 1;
  }

  public final void refreshCurrentPage()
  {
    // The controller reloads first; only the current page is then refreshed.
    ReaderController.getInstance().loadChapter();
    ReadPage page = this.pageView.getCurrentPage();
    if (page != null)
      this.pageState.refreshPage(page);
  }

  public final void showChapter(Token token)
  {
    loadChapter(token);
  }

  /**
   * Teardown: clears pages, releases the scheduler and clears the static instance; always returns
   * false.
   */
  public final boolean updateViewState()
  {
    this.pageView.clearPages();
    this.pageState.release();
    instance = null;
    return false;
  }

  private void updatePageView(boolean forceReflow)
  {
    boolean reflow = true;
    String mode = AppConfig.pageTurnMode;
    boolean changed;
    // When the host is locked, the first call turns the VerticalPageView mode into the
    // PageTurnView mode, and with that mode configured later calls report no change. Other modes,
    // and unlocked hosts, change whenever the configured string differs from the one applied.
    if (this.readerHost.isLocked())
    {
      if ("上下滑屏".equals(AppConfig.pageTurnMode))
      {
        if (this.currentTheme.length() == 0)
        {
          mode = "仿真翻页";
          changed = true;
        }
        else
        {
          changed = false;
        }
      }
      else if (this.currentTheme.length() == 0)
      {
        mode = AppConfig.pageTurnMode;
        changed = true;
      }
      else
      {
        changed = !mode.equals(this.currentTheme);
      }
    }
    else
    {
      changed = !this.currentTheme.equals(mode);
    }
    if (changed)
    {
      this.currentTheme = mode;
      if (this.pageView != null)
      {
        // Before the old view is dropped, its first line is stored as the anchor: locked hosts use
        // the clamped PageView range start, unlocked ones the line's start.
        ReadPage page = this.pageView.getCurrentPage();
        if ((page != null) && (page.getLines().size() > 0))
          if (this.readerHost.isLocked())
            this.pageState.setAnchor(((TextLine)page.getLines().get(0)).owner, getPageOffset(page));
          else
            this.pageState.setAnchor(((TextLine)page.getLines().get(0)).owner, ((TextLine)page.getLines().get(0)).start);
        // Listener and provider are detached so the removed view no longer calls back or pulls
        // pages.
        this.pageView.setListener(null);
        this.pageView.setPageProvider(null);
        this.pageView.clearPages();
        this.container.removeView(this.pageView);
      }
      if (this.currentTheme.equals("仿真翻页"))
      {
        this.pageView = new PageTurnView(getContext());
        this.pageView.setListener(this);
        this.pageView.setPageProvider(this.pageState);
        ((PageTurnView)this.pageView).setShadow(getResources().getDrawable(R.drawable.page_shadow));
        // -1, -1 is MATCH_PARENT in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.container.addView(this.pageView, layoutParams);
        this.pageView.refresh();
        // PageTurnView and GalleryView need MeasureTool enabled and VerticalPageView needs it
        // disabled; flipping the flag forces a reflow, otherwise reflow follows forceReflow.
        if (!MeasureTool.getInstance().isEnabled())
          MeasureTool.getInstance().setEnabled(true);
        else
          reflow = forceReflow;
      }
      else if (this.currentTheme.equals("上下滑屏"))
      {
        this.pageView = new VerticalPageView(getContext());
        this.pageView.setListener(this);
        this.pageView.setPageProvider(this.pageState);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.container.addView(this.pageView, layoutParams);
        this.pageView.refresh();
        if (MeasureTool.getInstance().isEnabled())
          MeasureTool.getInstance().setEnabled(false);
        else
          reflow = forceReflow;
      }
      else if (this.currentTheme.equals("水平滑屏"))
      {
        this.pageView = new GalleryView(getContext());
        this.pageView.setListener(this);
        this.pageView.setPageProvider(this.pageState);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.container.addView(this.pageView, layoutParams);
        this.pageView.refresh();
        if (!MeasureTool.getInstance().isEnabled())
          MeasureTool.getInstance().setEnabled(true);
        else
          reflow = forceReflow;
      }
      else
      {
        // A mode string matching none of the three creates no new view.
        reflow = forceReflow;
      }
    }
    else
    {
      reflow = forceReflow;
    }
    // Reflow needs a ready scheduler; with no mode change and forceReflow false nothing is
    // reflowed.
    if (reflow && this.pageState.isReady())
      this.pageState.reflowAll();
  }
}

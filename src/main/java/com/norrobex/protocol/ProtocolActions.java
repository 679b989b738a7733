package com.norrobex.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norrobex.ActivityDelegate;
import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.activity.BookServerPageActivity;
import com.norrobex.appcenter.AppCenterActivity;
import com.norrobex.dialog.ImagePopup;
import com.norrobex.dialog.TipPopup;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.ScreenUtil;
import com.norrobex.limitFree.LimitFreeActivity;
import com.norrobex.monthly.MonthlyListActivity;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.content.element.ButtonElement;
import com.norrobex.protocol.content.element.HyperlinkElement;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.content.element.InputBoxElement;
import com.norrobex.protocol.content.element.TextElement;
import com.norrobex.protocol.message.CommonPage;
import com.norrobex.protocol.message.PopupPage;
import com.norrobex.protocol.message.ToastPage;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.superbook.SuperBookActivity;
import com.norrobex.topic.BookTopicActivity;
import com.norrobex.topic.BookTopicItemActivity;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.view.FormView;
import com.jb.azsingle.cbhhja.R;

import java.util.List;

public final class ProtocolActions
{
	/**
	 * Converts a size string to pixels. A value containing '%' loses its last character and
	 * becomes a percentage of fullWidth, with no density scaling or cap: "50%" of 700 gives 350,
	 * "150%" gives 1050. A plain number is multiplied by the density when adjusted is set and,
	 * with scaleToFit, capped at fullWidth: "300" at density 3 gives 900, capped to 700.
	 * Non-numeric text throws NumberFormatException.
	 */
	private static int parseSize(boolean adjusted, String text, int fullWidth, boolean scaleToFit)
	{
		int spec;
		if (-1 != text.indexOf('%'))
		{
			text = text.substring(0, text.length() - 1);
			spec = fullWidth * Integer.parseInt(text) / 100;
		}
		else
		{
			spec = Integer.parseInt(text);
			if (adjusted)
			{
				spec = (int) (spec * AppConfig.density);
			}
			if ((spec > fullWidth) && scaleToFit)
			{
				spec = fullWidth;
			}
		}

		return spec;
	}

	/**
	 * Returns null for null arguments or any type other than popup (30002) or full page (30003).
	 * Width and height are recomputed on every call, but element scaling and layout run once per
	 * page object, guarded by measured and laidOut, so font sizes are never multiplied by the
	 * density twice.
	 */
	public static FormView createPopView(FragmentHost parent, ProtocolResponse info)
	{
		FormView view = null;

		if ((info != null) && (parent != null))
		{
			int type = info.getType();
			if ((30002 == type) || (30003 == type))
			{
				final CommonPage result = (CommonPage) info;
				final int measureMode;
				if (30002 == type)
				{
					measureMode = 1;
				}
				else
				{
					measureMode = -1;
				}

				final float density = AppConfig.density;
				final Resources res = parent.getActivity().getResources();
				// Raw 10 pixels, not density-scaled; remains the layout margin for full pages.
				int horizMargin = 10;

				if (1 == measureMode)
				{
					// A popup is inset by outer plus inner padding on each side and takes two
					// thirds of the screen height: 1080 wide with 40 px per side gives 1000. The
					// margin is then narrowed to the inner padding alone for layout.
					horizMargin = res.getDimensionPixelSize(R.dimen.popOutPaddingHorForProtcl)
					                + res.getDimensionPixelSize(R.dimen.popPaddingHor);
					result.width = (int) (ScreenUtil.screenWidth - horizMargin * 2);
					result.height = (int) (ScreenUtil.screenHeight * 2 / 3);
					horizMargin = res.getDimensionPixelSize(R.dimen.popPaddingHor);
				}
				else
				{
					int topMargin = res.getDimensionPixelSize(R.dimen.topview_height);
					result.width = (int) ScreenUtil.screenWidth;
					result.height = (int) (ScreenUtil.screenHeight - topMargin);
				}

				if (!result.measured)
				{
					result.measured = true;

					// -1 marks an unset color and falls back to white; other values are narrowed
					// to an int color.
					if ((-1L) == result.getBackgroundColor())
					{
						result.drawable = new ColorDrawable(Color.WHITE);
					}
					else
					{
						result.drawable = new ColorDrawable((int) result.getBackgroundColor());
					}

					final List<ProtocolResponse> items = result.getElements();
					ProtocolResponse item;
					for (int i = 0, size = items.size(); i < size; i++)
					{
						item = items.get(i);
						type = item.getType();

						// Sizes are scaled only when the density differs from 1; a font size of -1
						// means unset and takes the app default unscaled. Element types not listed
						// pass through unchanged.
						boolean adjusted = (AppConfig.density != 1.0f);
						switch (type)
						{
							case 10001:
								TextElement textEle = (TextElement) item;
								if ((-1) == textEle.getFontSize())
								{
									textEle.setFontSize(AppConfig.defaultFontSize);
								}
								else if (adjusted)
								{
									textEle.setFontSize((int) (textEle.getFontSize() * density));
								}
								if ((-1L) == textEle.getColor())
								{
									textEle.resetColor();
								}
								break;

							case 10002:
								final HyperlinkElement hyperEle = (HyperlinkElement) item;
								if ((-1) == hyperEle.getFontSize())
								{
									hyperEle.setFontSize(AppConfig.defaultFontSize);
								}
								else if (adjusted)
								{
									hyperEle.setFontSize((int) (hyperEle.getFontSize() * density));
								}
								break;

							case 10003:
								final ImageElement imageEle = (ImageElement) item;
								// Widths are measured against the screen width less 20 and capped
								// to it; heights use the full screen height and are never capped.
								imageEle.width = parseSize(adjusted, imageEle.getWidthText(), (int) (ScreenUtil.screenWidth - 20), true);
								imageEle.height = parseSize(adjusted, imageEle.getHeightText(), (int) (ScreenUtil.screenHeight), false);
								break;

							case 10004:
							case 10007:
								final ButtonElement buttonEle = (ButtonElement) item;
								buttonEle.width = parseSize(adjusted, buttonEle.getWidthText(), (int) (ScreenUtil.screenWidth - 20), true);
								buttonEle.height = parseSize(adjusted, buttonEle.getHeightText(), (int) (ScreenUtil.screenHeight), false);
								if ((-1) == buttonEle.getFontSize())
								{
									buttonEle.setFontSize(AppConfig.defaultFontSize);
								}
								else if (adjusted)
								{
									buttonEle.setFontSize((int) (buttonEle.getFontSize() * density));
								}
								break;

							case 10006:
								final InputBoxElement inputEle = (InputBoxElement) item;
								if ((-1) == inputEle.getFontSize())
								{
									inputEle.setFontSize(AppConfig.defaultFontSize);
								}
								else if (adjusted)
								{
									inputEle.setFontSize((int) (inputEle.getFontSize() * density));
								}
								break;
						}
					}
				}

				if (!result.laidOut)
				{
					// Runs after the scaling pass, with spacings of 10 and 20 dp in pixels, e.g.
					// 30 and 60 at density 3.
					new TextLayouter(result, (int) (10 * density), (int) (20 * density), horizMargin).layoutContent();
					result.laidOut = true;
				}

				view = new FormView(parent, result);
			}
		}

		return view;
	}

	/**
	 * 30003 opens the server page activity with the request's funid, 30002 shows a FormView in a
	 * tip dialog with the popup's title, message and button texts, and 30001 toasts the response's
	 * text for its duration; other types are ignored. A 30002 response must also be a CommonPage,
	 * since createPopView casts it again.
	 */
	public static void handleResult(FragmentHost parent, NetRequest info, ProtocolResponse result)
	{
		int type = result.getType();
		if (30003 == type)
		{
			BookServerPageActivity.open(parent.getActivity(), (CommonPage) result, info.getFunId());
		}
		else if (30002 == type)
		{
			PopupPage ppResult = (PopupPage) result;
			final FormView view = createPopView(parent, ppResult);
			if (view != null)
			{
				parent.showTipDialog(0, view, "", ppResult.getTitle(), ppResult.getMessage(), ppResult.getPositive(), ppResult.getNegative(), "");
			}
		}
		else if (30001 == type)
		{
			ToastPage tdResult = (ToastPage) result;
			Toast.makeText(parent.getActivity(), tdResult.getText(), tdResult.getDuration()).show();
		}
	}

	/**
	 * With no callback, any network request falls back to UiTaskListener and the loading dialog.
	 */
	public static boolean handleUrlSimple(FragmentHost parent, DialogInterface dialog, String url)
	{
		return handleUrlWithParams(parent, dialog, null, url, null, null);
	}

	public static boolean handleUrl(FragmentHost parent, DialogInterface dialog, RequestCallback actionCallback, String url)
	{
		return handleUrlWithParams(parent, dialog, actionCallback, url, null, null);
	}

	/**
	 * Returns false only for a null or empty url; every other url is claimed by a local handler,
	 * an activity launch or a network request.
	 */
	public static boolean handleUrlWithParams(FragmentHost parent, DialogInterface dialog, RequestCallback actionCallback, String url, final String[] parNames, final String[] parValues)
	{
		boolean result = false;
		final Activity host = parent.getActivity();
		if ((url != null) && (url.length() != 0))
		{
			final boolean isLocal = url.startsWith("local://");
			final int funId = ParamUtil.getInt(url, "funid");

			if (isLocal)
			{
				if (handleLocalUrl(parent, url))
				{
					result = true;
				}
				else if (-3001 == funId)
				{
					// Hides the soft keyboard if shown, then cancels the dialog or, without one,
					// finishes the whole activity.
					InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
						if ((imm != null) && (host.getCurrentFocus() != null) && (host.getCurrentFocus().getWindowToken() != null))
						{
							imm.hideSoftInputFromWindow(host.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
					if (dialog != null)
					{
						dialog.cancel();
					}
					else
					{
						host.finish();
					}
					result = true;
				}
				else if (-2050 == funId)
				{
					parent.onPauseHost();
					result = true;
				}
			}
			else if (4022 == funId)
			{
				final Intent intent = new Intent(host, RechargeActivity.class);
				host.startActivity(intent);
				result = true;
			}
			else if (4495 == funId)
			{
				// Opens the app center only for login state 0, yet is always claimed, so it never
				// becomes a network request.
				if (null != AppConfig.userInfo)
				{
					if (AppConfig.userInfo.getLoginState() == 0)
					{
						final Intent intent = new Intent(host, AppCenterActivity.class);
						intent.putExtra("appCenter_funid", 4495);
						host.startActivity(intent);
					}
				}
				result = true;
			}
			else if (4006 == funId)
			{
				BookTopicItemActivity.startWithDetails(host, url);
				result = true;
			}
			else if (4009 == funId)
			{
				BookReadActivity.startReadByUrl(host, url);
				result = true;
			}
			else if (4481 == funId)
			{
				Intent intent = new Intent(host, MonthlyListActivity.class);
				host.startActivity(intent);
				result = true;
			}
			else if (4485 == funId)
			{
				Intent intent = new Intent(host, LimitFreeActivity.class);

				// The desc and imgsrc url parameters reach the limit-free list as a RecInfo extra.
				String bookRecommend = ParamUtil.getString(url, "desc");
				String bookImgUrl = ParamUtil.getString(url, "imgsrc");
				RecInfo rec = new RecInfo(bookRecommend, bookImgUrl);

				intent.putExtra("BOOKINFO_KEY", rec);
				host.startActivity(intent);
				result = true;
			}
			else if (4454 == funId)
			{
				Intent intent = new Intent(host, SuperBookActivity.class);
				host.startActivity(intent);
				// The new activity starts before the host finishes, replacing the current screen.
				parent.finishActivity();
				result = true;
			}
			else if (4012 == funId)
			{
				parent.onResumeHost();
				result = true;
			}
			else if (4005 == funId)
			{
				Intent intent = new Intent();
				intent.setClass(host, BookTopicActivity.class);
				host.startActivity(intent);
				result = true;
			}

			if (!result)
			{
				final NetRequest request = new NetRequest(url);

				// 附加请求参数
				if ((parNames != null) && (parValues != null) && (parValues.length == parNames.length))
				{
					for (int i = 0, size = parValues.length; i < size; i++)
					{
						request.putPostParam(parNames[i], parValues[i]);
					}
				}

				// 设定进程
				if (null == actionCallback)
				{
					if (null != host)
					{
						host.showDialog(ActivityDelegate.DIALOG_LOADING);
					}
				}
				request.setCacheEnabled(false);

				// 向请求中增加回调
				if (null != actionCallback)
				{
					request.setCallback(actionCallback, true);
				}
				else
				{
					request.setCallback(new UiTaskListener(host, parent), true);
				}
				// 执行请求
				RequestManager.getInstance().execute(request);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns true when the url is claimed. funid is parsed only when the text "funid" appears
	 * anywhere in the url; otherwise it stays 0, which matches no branch, so only the sms and tel
	 * prefix tests apply. A non-numeric funid throws NumberFormatException. The -2080 and -2050
	 * checks run before the prefix tests and win over them.
	 */
	private static boolean handleLocalUrl(FragmentHost parent, String urlData)
	{
		final Activity host = parent.getActivity();
		boolean result = false;
		int sCurrentFunId = 0;
		if (urlData.indexOf("funid") != -1)
		{
			String urlTemp = ParamUtil.getString(urlData, "funid");
			sCurrentFunId = Integer.parseInt(urlTemp);
		}
		if (sCurrentFunId == -2080)
		{
			String outx = ParamUtil.getDecodedString(urlData, "outx");
			ParamUtil.openUrl(host, outx);
			result = true;
		}
		else if (sCurrentFunId == -2050)
		{
			// force 0 pauses the host and 1 kills the app process; any other, missing or
			// non-numeric value is still claimed with no action.
			try
			{
				String str = ParamUtil.getString(urlData, "force");
				int value = Integer.parseInt(str);
				if (value == 0)
				{
					parent.onPauseHost();
				}
				else if (value == 1)
				{
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				result = true;
			}
			catch (Exception e)
			{
				result = true;
			}

		}
		else if (urlData.startsWith("local://sms"))
		{
			// Send failures are swallowed and the url still counts as handled.
			try
			{
				String phone = ParamUtil.getString(urlData, "to");
				String content = ParamUtil.getString(urlData, "content");
				ParamUtil.sendSms(parent, phone, content);
				result = true;
			}
			catch (Exception e)
			{
				result = true;
			}
		}
		else if (urlData.startsWith("local://tel"))
		{
			String phone = ParamUtil.getString(urlData, "phone");
			// With CALL_PHONE granted the number is called directly; if that throws, a toast
			// appears and the dialer opens prefilled, which needs no permission. Without the
			// permission, a tip dialog shows the number to dial by hand.
			if (ParamUtil.checkPermission(host, "android.permission.CALL_PHONE"))
			{
				try
				{
					Uri uri = Uri.parse((new StringBuilder("tel:")).append(phone).toString());
					Intent intent = new Intent("android.intent.action.CALL", uri);
					host.startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					try
					{
						Toast.makeText(host, host.getResources().getString(R.string.exception), Toast.LENGTH_LONG).show();
						Uri uri = Uri.parse((new StringBuilder("tel:")).append(phone).toString());
						Intent intent = new Intent("android.intent.action.DIAL", uri);
						host.startActivity(intent);
					}
					catch (Exception e2)
					{
						Toast.makeText(host, host.getResources().getString(R.string.exception), Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				parent.showTipDialog(-2082, null, "没有打电话权限，请手动拨打：" + phone, host.getString(R.string.tip_title), host.getString(R.string.sure), null, null, null);
			}
			result = true;
		}
		else if (sCurrentFunId == -2044)
		{
			// Login starts only when both user id and access token are non-empty; the url is
			// claimed either way.
			if ((AppConfig.getUserId().equals("") == false) && (AppConfig.accessToken.equals("") == false))
			{
				ParamUtil.startLogin(parent);
			}
			result = true;
		}
		else if (sCurrentFunId == -2060)
		{
			Intent intent = new Intent(host, RechargeActivity.class);
			host.startActivity(intent);
			result = true;
		}
		else if (sCurrentFunId == -2031)
		{
			Intent intent = new Intent(host, UserLoginActivity.class);
			host.startActivity(intent);
			result = true;
		}
		else if (sCurrentFunId == -88)
		{
			parent.refreshPage();
			result = true;
		}
		else if (sCurrentFunId == -1189)
		{
			parent.finishActivity();
			result = true;
		}
		else if (sCurrentFunId == -1190)
		{
			String outx = ParamUtil.getDecodedString(urlData, "outx");
			ImagePopup pop = new ImagePopup(host);
			pop.setImageUrl(outx);
			pop.show();
			result = true;
		}
		else if (sCurrentFunId == -1191)
		{
			String msg = ParamUtil.getString(urlData, "msg");
			float x = ParamUtil.getFloat(urlData, "x", 0);
			float y1 = ParamUtil.getFloat(urlData, "y1", 0);
			float y2 = ParamUtil.getFloat(urlData, "y2", 0);
			TipPopup pop = new TipPopup(host, x, y1, y2, msg);
			pop.show();
			result = true;
		}
		// False lets handleUrlWithParams try its own local funids or send the url as a request.
		return result;
	}
}

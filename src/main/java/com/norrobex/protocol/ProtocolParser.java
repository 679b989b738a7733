/*
 * Decodes binary server responses from a DataInputStream into response objects and hands each one
 * to the RequestCallback attached to a NetRequest. parse maps the request's function id to a
 * ProtocolType, and parseWithType sends the stream to the reader for that layout. Most layouts are
 * fixed sequences of readInt, readUTF and readLong calls that must consume exactly what the server
 * wrote, or every later field is misread. The start-up reader fills the shared
 * AppGlobals.appConfig, plus some static settings, from keyed sections before reporting it. Errors
 * escape unchecked through sneakyThrow, except in parseWithCallback, which reports them to a
 * ProtocolListener.
 */
package com.norrobex.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrobex.AppGlobals;
import com.norrobex.util.ContentDecoder;
import com.norrobex.image.ByteWriter;
import com.norrobex.protocol.content.PlainTextItem;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.AccountLoginRequest;
import com.norrobex.protocol.message.AppConfig;
import com.norrobex.protocol.message.CommonPage;
import com.norrobex.protocol.message.FileResponse;
import com.norrobex.protocol.message.IconRequest;
import com.norrobex.protocol.message.LoginResponse;
import com.norrobex.protocol.message.LogoutRequest;
import com.norrobex.protocol.message.PopupPage;
import com.norrobex.protocol.message.RequestId;
import com.norrobex.protocol.message.SearchRequest;
import com.norrobex.protocol.message.KeywordRequest;
import com.norrobex.protocol.message.SubmitRequest;
import com.norrobex.protocol.message.ToastPage;
import com.norrobex.protocol.message.VersionResponse;
import com.norrobex.protocol.response.AccountListResponse;
import com.norrobex.protocol.response.ActionResult;
import com.norrobex.protocol.response.BookBagListResponse;
import com.norrobex.protocol.response.BookContentResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.protocol.response.BookSummaryResponse;
import com.norrobex.protocol.response.ChapterListResponse;
import com.norrobex.protocol.response.CommentListResponse;
import com.norrobex.protocol.response.DataListResponse;
import com.norrobex.protocol.response.DirInfoResponse;
import com.norrobex.protocol.response.DirListResponse;
import com.norrobex.protocol.response.FeeListResponse;
import com.norrobex.protocol.response.MessageListResponse;
import com.norrobex.protocol.response.MonthlyListResponse;
import com.norrobex.protocol.response.NewestListResponse;
import com.norrobex.protocol.response.OrderIdResponse;
import com.norrobex.protocol.response.PersonalMonthlyListResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.response.RecordListResponse;
import com.norrobex.protocol.response.StartDisplayListResponse;
import com.norrobex.protocol.response.StatusTextRequest;
import com.norrobex.protocol.response.TopicListResponse;
import com.norrobex.protocol.response.TypeListPage;
import com.norrobex.protocol.response.TypefaceListResponse;
import com.norrobex.protocol.response.UserDataResponse;
import com.norrobex.protocol.response.UserInfoResponse;
import com.norrobex.protocol.data.BookEntry;
import com.norrobex.protocol.data.CategoryItem;
import com.norrobex.protocol.data.ChapterItem;
import com.norrobex.protocol.data.StartLogo;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.shared.config.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProtocolParser
{
	
	/**
	 * 获取类型
	 * 
	 * @param i
	 */
	private static ProtocolType resolveType(int i)
	{
		ProtocolType protocoltype;
		// Only these function ids get a dedicated type, and any other id falls to the default, the
		// header-plus-controls layout. Case order does not matter in a switch, so the default
		// sitting in the middle changes nothing; ids 4524 and 4476 both give AUTO_LOGIN.
		switch (i)
		{
			case 5: // '\005'
				protocoltype = ProtocolType.VERIFICATION_CODE;
				break;
			case -1:
				protocoltype = ProtocolType.START_GET_DATA;
				break;
			default:
				protocoltype = ProtocolType.PROTOCOL_PARSRE;
				break;
			case 4524:
				protocoltype = ProtocolType.AUTO_LOGIN;
				break;
			case 26: // '\032'
				protocoltype = ProtocolType.IMAGE_PARSER;
				break;
			case 4476:
				protocoltype = ProtocolType.AUTO_LOGIN;
				break;
			case 11: // '\013'
				protocoltype = ProtocolType.VERSION_VALIDATION_PARSER;
				break;
			case 4451:
				protocoltype = ProtocolType.GETBOOKCOVERID;
				break;
			case 4491:
				protocoltype = ProtocolType.STARTDISPLAYATTIME;
				break;
		}
		return protocoltype;
	}
	
	/**
	 * 获取Response
	 * 
	 * @param datainputstream
	 * @param netrequest
	 */
	public static void parse(DataInputStream datainputstream, NetRequest netrequest)
	{
		// A null stream or request makes the call a silent no-op: nothing is read and no callback
		// fires.
		if (datainputstream != null && netrequest != null)
		{
			// The type comes only from the function id, so ProtocolType values that resolveType
			// never returns are reached only when a caller passes them to parseWithType itself.
			ProtocolType protocoltype = resolveType(netrequest.getFunId());
			parseWithType(datainputstream, netrequest, protocoltype);
		}
	}
	
	public static void parseWithType(DataInputStream datainputstream, NetRequest netrequest, ProtocolType protocoltype)
	{
		try
		{
			
			// Most branches fetch the callback first and read nothing when it is null, which
			// leaves the stream untouched. PROTOCOL_PARSRE instead always consumes the header and
			// lets parseControls make that check.
			switch (protocoltype)
			{
				case PROTOCOL_PARSRE:
					if (datainputstream != null && netrequest != null)
					{
						skipHeader(datainputstream);
						parseControls(datainputstream, netrequest);
					}
					break;
				case PROTOCOL_JSON_PARSRE:
					// Raw body: every byte up to end of stream is collected, the stream is closed,
					// and the bytes are decoded as UTF-8 text for PlainTextItem.
					ByteWriter bytewriter = new ByteWriter();
					for (int j; (j = datainputstream.read()) != -1;)
					{
						bytewriter.writeByte(j);
					}
					
					datainputstream.close();
					String s = new String(bytewriter.toByteArray(), "UTF-8");
					PlainTextItem plaintextitem = new PlainTextItem(s);
					RequestCallback requestcallback = netrequest.getCallback();
					if (requestcallback != null)
					{
						requestcallback.onResponse(netrequest, plaintextitem);
					}
					break;
				case IMAGE_PARSER:
					parseFiles(datainputstream, netrequest);
					break;
				case VERSION_VALIDATION_PARSER:
					RequestCallback requestcallback3 = netrequest.getCallback();
					if (requestcallback3 != null)
					{
						// Layout: one ignored int, then an int and two modified-UTF strings, read
						// in that order for VersionResponse.
						datainputstream.readInt();
						int j1 = datainputstream.readInt();
						String s6 = datainputstream.readUTF();
						String s7 = datainputstream.readUTF();
						requestcallback3.onResponse(netrequest, new VersionResponse(j1, s6, s7));
					}
					break;
				case BOOK_UPDATE_PARSER:
					parseBookList(datainputstream, netrequest);
					break;
				case LOGIN_PARSER:
				case REG_PARSER:
				case CHECK_USER_EXISTS:
				case CHANGE_PW:
				case SMS_CODE_CHECK:
				case CHECK_QQ_LOGIN:
				case BIND_QQ:
					RequestCallback requestcallback1 = netrequest.getCallback();
					if (requestcallback1 != null)
					{
						JSONObject jsonobject1 = JsonStreamReader.readJson(datainputstream);
						// The type handed to LoginResponse is recomputed from the function id, not
						// taken from the protocoltype argument, so it can differ from the case
						// matched here.
						ProtocolType protocoltype1 = resolveType(netrequest.getFunId());
						LoginResponse loginresponse1 = new LoginResponse(jsonobject1, protocoltype1);
						requestcallback1.onResponse(netrequest, loginresponse1);
					}
					break;
				case VERIFICATION_CODE:
					parseImage(datainputstream, netrequest);
					break;
				case START_GET_DATA:
					parseAccountInfo(datainputstream, netrequest);
					break;
				case SMS_DOWN_PARSER:
					parseText(datainputstream, netrequest);
					break;
				case AUTO_LOGIN:
					RequestCallback requestcallback2 = netrequest.getCallback();
					if (requestcallback2 != null)
					{
						// Layout: two strings, then two ints, read in exactly this order.
						String name = datainputstream.readUTF();
						String pwd = datainputstream.readUTF();
						int autologin = datainputstream.readInt();
						int loginResult = datainputstream.readInt();
						AccountLoginRequest accountloginrequest = new AccountLoginRequest(name, pwd, autologin,
								loginResult);
						requestcallback2.onResponse(netrequest, accountloginrequest);
					}
					break;
				case MONTHLY_BOOKLIST:
					RequestCallback requestcallback4 = netrequest.getCallback();
					if (requestcallback4 != null)
					{
						// An ignored int comes before the status int and its text.
						datainputstream.readInt();
						int k1 = datainputstream.readInt();
						String s1 = datainputstream.readUTF();
						StatusTextRequest statustextresponse = new StatusTextRequest(k1, s1);
						requestcallback4.onResponse(netrequest, statustextresponse);
					}
					break;
				case MESSAGE_COUNT:
					RequestCallback requestcallback5 = netrequest.getCallback();
					if (requestcallback5 != null)
					{
						int l1 = datainputstream.readInt();
						requestcallback5.onResponse(netrequest, new RequestId(l1));
					}
					break;
				case ACTION_RESULT:
					// Uses the same header-plus-controls path as PROTOCOL_PARSRE, but the whole
					// body is skipped when there is no callback.
					if (netrequest.getCallback() != null)
					{
						skipHeader(datainputstream);
						parseControls(datainputstream, netrequest);
					}
					break;
				case STARTDISPLAYATTIME:
					if (netrequest.getCallback() != null)
					{
						skipHeader(datainputstream);
						parseControls(datainputstream, netrequest);
					}
					break;
				case GETBOOKCOVERID:
					RequestCallback requestcallback7 = netrequest.getCallback();
					if (requestcallback7 != null)
					{
						// A single string is the whole body, and it is wrapped in LogoutRequest.
						String extension = datainputstream.readUTF();
						requestcallback7.onResponse(netrequest, new LogoutRequest(extension));
					}
					break;
				case STATSICS:
					parseStatistics(datainputstream, netrequest);
					break;
				default:
					break;
			}
			
		}
		catch (Throwable throwable)
		{
			// Any Throwable from the readers, including IOException and the unknown-control
			// Exception, is rethrown unchanged, so callers see it even though no throws clause is
			// declared.
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * Parses a header-plus-controls body for a listener rather than a request: a throwaway
	 * NetRequest with function id 0 carries a ListenerAdapter, so each control reaches onMessage.
	 * catch (Exception) also traps checked exceptions rethrown by sneakyThrow. A short stream or
	 * an unknown control type therefore ends in a stack trace and onError, and any controls read
	 * before the failure have already been delivered.
	 */
	public static void parseWithCallback(DataInputStream datainputstream, ProtocolListener protocollistener)
	{
		if (datainputstream != null && protocollistener != null)
		{
			try
			{
				skipHeader(datainputstream);
				NetRequest netrequest = new NetRequest(0);
				netrequest.setCallback(new ListenerAdapter(protocollistener));
				parseControls(datainputstream, netrequest);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				protocollistener.onError();
			}
		}
	}
	
	/**
	 * 跳过协议头
	 * 
	 * @param datainputstream
	 * @throws IOException
	 */
	private static void skipHeader(DataInputStream datainputstream)
			throws IOException
	{
		// Header layout: two strings, an int count, then count string pairs; a count of 2 means 2
		// + 4 = 6 strings. Every value is discarded, and only the stream position matters.
		datainputstream.readUTF();
		datainputstream.readUTF();
		int i = datainputstream.readInt();
		for (int j = 0; j < i; j++)
		{
			datainputstream.readUTF();
			datainputstream.readUTF();
		}
	}
	
	/**
	 * Reads the start-up response into the shared AppGlobals.appConfig. Layout: an int gate; if it
	 * is positive, a count of id/string pairs, then a count of typed sections, which are present
	 * only when the flag is "1". The callback receives the mutated global config. With a gate of
	 * zero or less, nothing more is read and no callback fires.
	 */
	private static void parseAccountInfo(DataInputStream datainputstream, NetRequest netrequest)
			throws IOException
	{
		RequestCallback requestcallback = netrequest.getCallback();
		int val = datainputstream.readInt();
		if (val > 0)
		{
			// The setters write into the global instance while the stream is read, before any
			// callback runs.
			AppConfig appconfig = AppGlobals.appConfig;
			int count = datainputstream.readInt();
			for (int k = 0; k < count; k++)
			{
				switch (datainputstream.readInt())
				{
					case 10001:
						appconfig.setStartItem10001(datainputstream.readUTF());
						break;
					case 10002:
						appconfig.setFlag(datainputstream.readUTF());
						break;
					case 10003:
						appconfig.setStartItem10003(datainputstream.readUTF());
						break;
					case 10004:
						appconfig.setStartItem10004(datainputstream.readUTF());
						break;
					default:
						// Unknown ids still carry a string, which is read and dropped to keep the
						// stream aligned.
						datainputstream.readUTF();
						break;
				}
			}
			
			String flag = appconfig.getFlag();
			// Sections follow only when the flag is exactly "1"; with any other value or null, the
			// response ends after the pairs.
			if (flag != null && flag.equals("1"))
			{
				int fileCount = datainputstream.readInt();
				for (int l1 = 0; l1 < fileCount; l1++)
				{
					// Each section starts with a one-byte type, and its reader must consume
					// exactly that section's bytes or the next type byte is read from the wrong
					// place.
					int fileType = datainputstream.readByte();
					switch (fileType)
					{
						case 3:
							// Icon section: an ignored int, two texts, then a length-prefixed
							// image. decodeByteArray returns null for bytes it cannot decode, and
							// that null is stored.
							datainputstream.readInt();
							appconfig.setIconText1(datainputstream.readUTF());
							
							appconfig.setIconText2(datainputstream.readUTF());
							int i3 = datainputstream.readInt();
							byte abyte4[] = readBytes(datainputstream, i3);
							Bitmap icon = BitmapFactory.decodeByteArray(abyte4,
									0, abyte4.length);
							appconfig.setIcon(icon);
							break;
						case 4:
							datainputstream.readInt();
							int i4 = datainputstream.readInt();
							// The host list is replaced only when the count is positive; with zero
							// hosts, no setter is called.
							if (i4 > 0)
							{
								List list = new ArrayList();
								for (int j4 = 0; j4 < i4; j4++)
								{
									list.add(datainputstream.readUTF());
								}
								appconfig.setServerHosts(list);
							}
							break;
						case 5:
							parseProfile(datainputstream, appconfig);
							break;
						case 7:
							parseStringList(datainputstream, appconfig);
							break;
						case 8:
							parseTitles(datainputstream, appconfig);
							break;
						case 11:
							parseBookInfo(datainputstream, appconfig);
							break;
						case 20:
							datainputstream.readInt();
							int i1 = datainputstream.readInt();
							appconfig.setHotWordVersion(i1);
							int j1 = datainputstream.readInt();
							appconfig.setModuleCount(j1);
							break;
						case 21:
							parseBindings(datainputstream, appconfig);
							break;
						case 22:
							datainputstream.readInt();
							int k1 = datainputstream.readInt();
							appconfig.setValue22(k1);
							break;
						case 23:
							datainputstream.readInt();
							String s1 = datainputstream.readUTF();
							appconfig.setText23(s1);
							break;
						case 24:
							parseFlags(datainputstream, appconfig);
							break;
						case 25:
							parseCategories(datainputstream);
							break;
						case 27:
							// Unlike the other known sections, type 27 has no ignored int before
							// its value.
							int i2 = datainputstream.readInt();
							appconfig.setValue27(i2);
							break;
						case 6:
						case 9:
						case 10:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 18:
						case 19:
						case 26:
						default:
							// Unhandled types are read as a length followed by that many bytes,
							// which are skipped; a length of zero or less skips nothing.
							int j2 = datainputstream.readInt();
							if (j2 > 0)
							{
								readBytes(datainputstream, j2);
							}
							break;
					}
				}
			}
			
			if (requestcallback != null)
			{
				requestcallback.onResponse(netrequest, appconfig);
			}
		}
	}
	
	/**
	 * After an ignored int, reads count id/string pairs. Only id 1 sets the bind URL, a later
	 * duplicate overwrites an earlier one, and other ids are read and discarded.
	 */
	private static void parseBindings(DataInputStream datainputstream, AppConfig appconfig)
			throws IOException
	{
		datainputstream.readInt();
		int i = datainputstream.readInt();
		for (int j = 0; j < i; j++)
		{
			switch (datainputstream.readInt())
			{
				case 1:
					String s = datainputstream.readUTF();
					appconfig.setBindUrl(s);
					break;
				default:
					datainputstream.readUTF();
					break;
			}
		}
		
	}
	
	/**
	 * Collects bytes until a zero byte or end of stream and stores each as a char from 1 to 255,
	 * consuming the terminator. Encoding those chars as ISO-8859-1 restores the exact bytes, which
	 * are then decoded as UTF-8; for example, the bytes C3 A9 become the single character é.
	 */
	private static void parseText(DataInputStream datainputstream,
			NetRequest netrequest) throws IOException
	{
		RequestCallback requestcallback = netrequest.getCallback();
		if (requestcallback != null)
		{
			int i;
			StringBuffer stringbuffer = new StringBuffer();
			while ((i = datainputstream.read()) > 0)
			{
				stringbuffer.append((char) i);
			}
			String searchText = stringbuffer.toString();
			String s1 = new String(searchText.getBytes("ISO-8859-1"),
					"UTF-8");
			SearchRequest searchrequest2 = new SearchRequest(s1);
			requestcallback.onResponse(netrequest, searchrequest2);
		}
	}
	
	/**
	 * Start-logo section: an int that is read but unused, start and end times as longs, an image
	 * version, then a count of id/title pairs built into ChapterItem objects. The finished
	 * StartLogo is set on appconfig.
	 */
	private static void parseBookInfo(DataInputStream datainputstream,
			AppConfig appconfig) throws IOException
	{
		int i = datainputstream.readInt();
		StartLogo bookinfo = new StartLogo();
		long l = datainputstream.readLong();
		bookinfo.setStartTime(l);
		long l1 = datainputstream.readLong();
		bookinfo.setEndTime(l1);
		int j = datainputstream.readInt();
		bookinfo.setImgVersion(j);
		int k = datainputstream.readInt();
		List list = new ArrayList();
		for (int i1 = 0; i1 < k; i1++)
		{
			int j1 = datainputstream.readInt();
			String s = datainputstream.readUTF();
			ChapterItem bookchapter = new ChapterItem(j1, s);
			list.add(bookchapter);
		}
		
		bookinfo.setChapters(list);
		appconfig.setStartLogo(bookinfo);
	}
	
	/**
	 * 解析图片
	 * 
	 * @param datainputstream
	 * @param netrequest
	 * @throws IOException
	 */
	private static void parseImage(DataInputStream datainputstream,
			NetRequest netrequest) throws IOException
	{
		// Treats everything left in the stream as image bytes. The Bitmap passed on is null when
		// BitmapFactory cannot decode them, and nothing is read when there is no callback.
		RequestCallback requestcallback = netrequest.getCallback();
		if (requestcallback != null)
		{
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			int i;
			while ((i = datainputstream.read()) != -1)
			{
				bytearrayoutputstream.write(i);
			}
			bytearrayoutputstream.flush();
			byte abyte0[] = bytearrayoutputstream.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0,
					abyte0.length);
			IconRequest iconrequest = new IconRequest(bitmap);
			requestcallback.onResponse(netrequest, iconrequest);
			bytearrayoutputstream.close();
		}
	}
	
	/**
	 * 解析标题
	 * 
	 * @param datainputstream
	 * @param appconfig
	 * @throws IOException
	 */
	private static void parseTitles(DataInputStream datainputstream, AppConfig appconfig)
			throws IOException
	{
		// The leading int is discarded. Each entry is an id and a string, and only ids 1, 2 and 3
		// are stored; other ids are read and dropped, and a count of zero or less runs no loop.
		datainputstream.readInt();
		int val = datainputstream.readInt();
		if (val > 0)
		{
			for (int k = 0; k < val; k++)
			{
				int i1 = datainputstream.readInt();
				String s1 = datainputstream.readUTF();
				if (i1 == 1)
				{
					appconfig.setTitle1(s1);
				}
				else if (i1 == 2)
				{
					appconfig.setTitle2(s1);
				}
				else if (i1 == 3)
				{
					appconfig.setTitle3(s1);
				}
			}
		}
	}
	
	/**
	 * Layout: a string, an ignored int, a string, then count entries of four strings and one byte
	 * each, all delivered together as one SubmitRequest. A count of 0 gives an empty list.
	 */
	private static void parseBookList(DataInputStream datainputstream, NetRequest netrequest)
			throws IOException
	{
		RequestCallback requestcallback = netrequest.getCallback();
		if (requestcallback != null)
		{
			String text = datainputstream.readUTF();
			datainputstream.readInt();
			String text1 = datainputstream.readUTF();
			int count = datainputstream.readInt();
			List list = new ArrayList();
			for (int j = 0; j < count; j++)
			{
				String s3 = datainputstream.readUTF();
				String s4 = datainputstream.readUTF();
				String s5 = datainputstream.readUTF();
				String s6 = datainputstream.readUTF();
				byte byte0 = datainputstream.readByte();
				list.add(new BookEntry(s3, s4, s5, s6, byte0));
			}
			
			SubmitRequest submitrequest = new SubmitRequest(text, text1, list);
			requestcallback.onResponse(netrequest, submitrequest);
		}
	}
	
	private static void parseStringList(DataInputStream datainputstream, AppConfig appconfig)
			throws IOException
	{
		// The first int gates the list, but the string after it is always read and set as the
		// search time, even when the gate is zero. Records are set only when the inner count is
		// positive.
		int i = datainputstream.readInt();
		String titles = datainputstream.readUTF();
		if (i > 0)
		{
			int count = datainputstream.readInt();
			if (count > 0)
			{
				List list = new ArrayList();
				for (int k = 0; k < count; k++)
				{
					list.add(datainputstream.readUTF());
				}
				appconfig.setSearchRecords(list);
			}
		}
		appconfig.setSearchTime(titles);
	}
	
	/**
	 * A status int of 0, or a missing callback, stops reading after that int. Otherwise each file
	 * is a name plus length-prefixed bytes, and the callback fires as each file is read, so a
	 * truncated later file throws after earlier files were delivered.
	 */
	private static void parseFiles(DataInputStream datainputstream, NetRequest netrequest)
			throws IOException
	{
		int code = datainputstream.readInt();
		RequestCallback callback = netrequest.getCallback();
		if (code != 0 && callback != null)
		{
			int filecount = datainputstream.readInt();
			for (int k = 0; k < filecount; k++)
			{
				String s1 = datainputstream.readUTF();
				int l = datainputstream.readInt();
				byte abyte0[] = readBytes(datainputstream, l);
				FileResponse fileresponse = new FileResponse(s1, l, abyte0);
				callback.onResponse(netrequest, fileresponse);
			}
			
		}
	}
	
	/**
	 * 解析用户信息
	 * 
	 * @param datainputstream
	 * @param appconfig
	 * @throws IOException
	 */
	private static void parseProfile(DataInputStream datainputstream,
			AppConfig appconfig) throws IOException
	{
		// The leading int is discarded, then id/string pairs are mapped to URL and text settings.
		// Ids 5 and 6 both set the registration URL, so whichever comes later wins, and unknown
		// ids are still read to keep alignment.
		datainputstream.readInt();
		int size = datainputstream.readInt();
		for (int i = 0; i < size; i++)
		{
			switch (datainputstream.readInt())
			{
				case 5:
				case 6:
					appconfig.setRegUrl(datainputstream.readUTF());
					break;
				case 7:
					appconfig.setLoginUrl(datainputstream.readUTF());
					break;
				case 8:
					appconfig.setVacodeUrl(datainputstream.readUTF());
					break;
				case 9:
					appconfig.setUserExistsUrl(datainputstream.readUTF());
					break;
				case 10:
					appconfig.setPassChangeUrl(datainputstream.readUTF());
					break;
				case 11:
					appconfig.setForgetPassUrl(datainputstream.readUTF());
					break;
				case 12:
					appconfig.setPayIndexUrl(datainputstream.readUTF());
					break;
				case 13:
					appconfig.setRefUrl(datainputstream.readUTF());
					break;
				case 14:
					appconfig.setValidInfoUrl(datainputstream.readUTF());
					break;
				case 15:
					appconfig.setSmsCheckUrl(datainputstream.readUTF());
					break;
				case 16:
					appconfig.setSmsDownUrl(datainputstream.readUTF());
					break;
				case 17:
					appconfig.setProtectChangeUrl(datainputstream.readUTF());
					break;
				case 18:
					appconfig.setAlipayUrl(datainputstream.readUTF());
					break;
				case 19:
					appconfig.setMmNotifyUrl(datainputstream.readUTF());
					break;
				case 20:
					appconfig.setUpdateUrl(datainputstream.readUTF());
					break;
				case 21:
					appconfig.setRecordUrl(datainputstream.readUTF());
					break;
				case 22:
					appconfig.setChargeUrl(datainputstream.readUTF());
					break;
				case 23:
					String y = datainputstream.readUTF();
					// Only a non-empty value replaces the static AppSettings.profileValue; an
					// empty string leaves the earlier value in place.
					if (!y.equals("") && y != null)
					{
						AppSettings.profileValue = y;
					}
					break;
				case 24:
					appconfig.setPayResultUrl(datainputstream.readUTF());
					break;
				case 25:
					appconfig.setUpdateCycle(datainputstream.readUTF());
					break;
				case 26:
					appconfig.setSuperRecomText(datainputstream.readUTF());
					break;
				case 27:
					appconfig.setTencentAppId(datainputstream.readUTF());
					break;
				default:
					datainputstream.readUTF();
					break;
			}
		}
	}
	
	/**
	 * Reads to end of stream and decodes with the platform default charset, unlike the explicit
	 * UTF-8 used for the raw JSON body.
	 */
	private static void parseStatistics(DataInputStream datainputstream, NetRequest netrequest)
			throws IOException
	{
		RequestCallback requestcallback = netrequest.getCallback();
		if (requestcallback != null)
		{
			ByteWriter bytewriter = new ByteWriter();
			int k;
			while ((k = datainputstream.read()) != -1)
			{
				bytewriter.writeByte(k);
			}
			String s1 = new String(bytewriter.toByteArray());
			KeywordRequest statisticsresult = new KeywordRequest(s1);
			requestcallback.onResponse(netrequest, statisticsresult);
		}
	}
	
	/**
	 * The leading int is discarded, then name/int pairs become CategoryItem objects. The list goes
	 * to the static AppConfig.setRankTabs, not the appconfig instance, and is passed even when
	 * empty.
	 */
	private static void parseCategories(DataInputStream datainputstream)
			throws IOException
	{
		datainputstream.readInt();
		int i = datainputstream.readInt();
		List list = new ArrayList();
		for (int j = 0; j < i; j++)
		{
			String s = datainputstream.readUTF();
			int k = datainputstream.readInt();
			CategoryItem bookcategory = new CategoryItem(s, k);
			list.add(bookcategory);
		}
		
		AppConfig.setRankTabs(list);
	}
	
	/**
	 * Known ids 1 to 6 carry a boolean; any other id is followed by a string instead, which is
	 * read and dropped. Reading the wrong kind of value here would misalign every later section.
	 */
	private static void parseFlags(DataInputStream datainputstream, AppConfig appconfig)
			throws IOException
	{
		datainputstream.readInt();
		int i = datainputstream.readInt();
		for (int j = 0; j < i; j++)
		{
			int k = datainputstream.readInt();
			switch (k)
			{
				case 1:
					boolean book = datainputstream.readBoolean();
					appconfig.setBook(book);
					break;
				case 2:
					boolean appRecom = datainputstream.readBoolean();
					appconfig.setAppRecom(appRecom);
					break;
				case 3:
					boolean boolWomen = datainputstream.readBoolean();
					appconfig.setWomen(boolWomen);
					break;
				case 4:
					boolean person = datainputstream.readBoolean();
					appconfig.setPerson(person);
					break;
				case 5:
					boolean channel = datainputstream.readBoolean();
					appconfig.setChannel(channel);
					break;
				case 6:
					boolean isliang = datainputstream.readBoolean();
					appconfig.setLiang(isliang);
					break;
				default:
					datainputstream.readUTF();
					break;
			}
		}
	}
	
	/**
	 * Reads an int count, then a type and a size for each control. Types strictly between 20000
	 * and 29999 have a size-byte payload that goes through ContentDecoder and then to the matching
	 * response class; a null or empty decode result gives a null response. Types strictly between
	 * 30000 and 39999 are read by the page classes straight from the stream. The callback fires
	 * once per control, in stream order, even with null, and nothing is read when there is no
	 * callback.
	 */
	private static void parseControls(DataInputStream datainputstream, NetRequest netrequest)
	{
		try
		{
			RequestCallback requestcallback = netrequest.getCallback();
			if (requestcallback != null)
			{
				int i = datainputstream.readInt();
				for (int j = 0; j < i; j++)
				{
					int controlType = datainputstream.readInt();
					int size = datainputstream.readInt();
					// For example, 20007 sets flag1 and gives BookContentResponse, and 30002 sets
					// flag2 and gives PopupPage. A type in neither range reads nothing after its
					// size and delivers null.
					boolean flag1 = controlType > 20000 && controlType < 29999;
					boolean flag2 = controlType > 30000 && controlType < 39999;
					ProtocolResponse protocolresponse = null;
					if (flag1)
					{
						byte abyte0[] = readBytes(datainputstream, size);
						byte abyte1[] = ContentDecoder.decode(abyte0);
						if (abyte1 != null && abyte1.length != 0)
						{
							switch (controlType)
							{
								case 20015:
									protocolresponse = new com.norrobex.protocol.response.SoftListResponse(abyte1);
									break;
								case 20009:
									protocolresponse = new RecListResponse(abyte1);
									break;
								case 20002:
									protocolresponse = new BookListResponse(abyte1);
									break;
								case 20004:
									protocolresponse = new ChapterListResponse(abyte1);
									break;
								case 20005:
									protocolresponse = new TopicListResponse(abyte1);
									break;
								case 20006:
									protocolresponse = new BookSummaryResponse(abyte1);
									break;
								case 20007:
									protocolresponse = new BookContentResponse(abyte1);
									break;
								case 20001:
									protocolresponse = new TypeListPage(abyte1);
									break;
								case 20013:
									protocolresponse = new UserDataResponse(abyte1);
									break;
								case 20003:
									protocolresponse = new CommentListResponse(abyte1);
									break;
								case 20008:
									protocolresponse = new FeeListResponse(abyte1);
									break;
								case 20010:
									protocolresponse = new UserInfoResponse(abyte1);
									break;
								case 20011:
									protocolresponse = new RecordListResponse(abyte1);
									break;
								case 20012:
									protocolresponse = new OrderIdResponse(abyte1);
									break;
								case 20017:
									protocolresponse = new BookBagListResponse(abyte1);
									break;
								case 20018:
									protocolresponse = new MessageListResponse(abyte1);
									break;
								case 20019:
									protocolresponse = new NewestListResponse(abyte1);
									break;
								case 20020:
									protocolresponse = new AccountListResponse(abyte1);
									break;
								case 20021:
									protocolresponse = new MonthlyListResponse(abyte1);
									break;
								case 20022:
									protocolresponse = new PersonalMonthlyListResponse(abyte1);
									break;
								case 20023:
									protocolresponse = new DirInfoResponse(abyte1);
									break;
								case 20024:
									protocolresponse = new DataListResponse(abyte1);
									break;
								case 20025:
									protocolresponse = new ActionResult(abyte1);
									break;
								case 20028:
									protocolresponse = new StartDisplayListResponse(abyte1);
									break;
								case 20029:
									protocolresponse = new TypefaceListResponse(abyte1);
									break;
								case 20033:
									protocolresponse = new DirListResponse(abyte1);
									break;
								default:
									// An unmatched type inside the range throws and ends the loop;
									// controls before it have already been delivered.
									throw new Exception("!!!!!未知控件类型!!!!!");
							}
						}
					}
					else if (flag2)
					{
						if (datainputstream == null)
						{
							protocolresponse = null;
						}
						else
						{
							switch (controlType)
							{
								case 30001:
									protocolresponse = new ToastPage(datainputstream);
									break;
								case 30002:
									protocolresponse = new PopupPage(datainputstream);
									break;
								case 30003:
									protocolresponse = new CommonPage(datainputstream);
									break;
								default:
									throw new Exception("!!!!!未知控件类型!!!!!");
							}
						}
					}
					requestcallback.onResponse(netrequest, protocolresponse);
				}
			}
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	
	// Reads exactly length bytes, growing the buffer only as data arrives
	private static byte[] readBytes(DataInputStream datainputstream, int length) throws IOException
	{
		if (length < 0)
		{
			throw new IOException("Invalid length: " + length);
		}
		// Initial capacity is capped at 8192, so a huge declared length cannot force a large
		// allocation unless the stream really supplies the bytes. For 20000 bytes, the reads ask
		// for 8192, 8192 and then 3616, and end of stream before that point raises EOFException.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte buffer[] = new byte[8192];
		int remaining = length;
		while (remaining > 0)
		{
			int n = datainputstream.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n == -1)
			{
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	// Rethrows any exception, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
	{
		// The cast is erased at runtime, so the original throwable is thrown unchanged. Callers
		// write throw sneakyThrow(t) so the compiler sees the path end, and T is inferred as an
		// unchecked type.
		throw (T) throwable;
	}
}

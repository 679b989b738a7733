/*
 * Reads a paged book file made of tag records and data blocks, and turns the blocks into text
 * pages (page type 1) or image pages (page type 2). load runs scanPages to parse the header and
 * find where the body begins (streamOffset). reset then reopens the file and skips to that point;
 * saveState and restore keep the parsed fields so the scan can be skipped. Page requests go
 * through getChapterPage, buildPage or drawPage. Each either moves forward from currentPage with
 * skipTo or resets first when going back, so the one sequential reader is shared state and every
 * read depends on its position.
 */
package com.galvirio.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.app.epub.reader.util.CountingDataReader;
import com.app.epub.reader.util.InflateUtil;
import com.galvirio.reader.core.model.PageState;
import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;
import com.zalratec.app.common.ViewState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Vector;

public final class FilePageSource extends Book {
	/**
	 * Bytes per text block. Text is two bytes per character, so one block holds 16384 characters,
	 * and many offsets below are halved or doubled to move between bytes and characters.
	 */
	private final int blockSize = 32768;//页块数据大小
	private final int halfBlockSize = 16384;
    /**
     * Number of the block the reader last stopped on. reset sets it to -1, which callers take to
     * mean skip from the start rather than skip a distance.
     */
    public int currentPage = -1; //当前处理（绘图）的页面,如果和当前页面相同，则不重新获取数据
    public byte pageType; //页类型：1或2
    public String[] labels; //保存头部的标签信息
    /**
     * Body length read from tag 0x0B. scanPages replaces it with the count of recorded positions
     * when any exist, so for image books it acts as a page count.
     */
    private long totalSize; //包含内容的总长度
    /**
     * Byte offset of the marker of the first body block, where reset puts the reader back.
     */
    private long streamOffset; //记录书的内容不包含头文件的部分的字节偏移信息
    private Bitmap pageBitmap; //内容中插入的图片，只有一个
    /**
     * Bytes of the block most recently read by handleBlock: compressed text for type 1 and an
     * encoded image for type 2.
     */
    private byte[] pageData; //当前页面得道的数据,绘图后，此对象被清空
    /**
     * sizes and positions hold, for each page block, its payload length and the reader offset
     * where that payload begins.
     */
    private Vector sizes;//存放每个块的数据大小
    private Vector positions;//存放每个块在文件中的位置
    private int pageId; //当前页号
    /**
     * Byte offsets into the text, read as ints from a 0x83 block. pageTexts has one entry per
     * offset.
     */
    private int[] pageOffsets;//保存每个页面的偏移值
    private String[] pageTexts; //保存每个当前页面中的每行内容
    /**
     * Set by getPageByRatio and used once by getChapterPage, which copies it into the token's
     * columnIndex and puts back -1.
     */
    private int pendingOffset=-1; //作为pageprovider的成员变量，在函数间参数变递时，要注意重置此值
    String path2;
    private int savedOffset;
    /**
     * When set, skipTo treats the marker and block id as already read and uses savedOffset as the
     * id.
     */
    private boolean seekPending;

    CountingDataReader reader;
    /**
     * A missing or unreadable file leaves reader.in null, which scanPages and skipTo check before
     * reading.
     */
    public FilePageSource(int bookid,String resid){
    	super(bookid, 3, resid);
    	this.path2 = resid;
    	this.id = bookid;
    	this.reader = new CountingDataReader();
    	try {
			reader.in = new FileInputStream(new File(path2));
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Reads the payload of one tag record; tagLen is the payload length left after the five header
	 * bytes. Label tags 0x02 to 0x09 fill labels[0] to labels[7], and they still consume their
	 * strings when labels is null. For tag 0x01, any type byte other than 1 (for example 0 or 3)
	 * means pageType 2.
	 */
	private void applyTag(short tag, int tagLen) throws IOException {
        switch (tag) {
        case 0x01:
            byte type = reader.readByte();
            if (type == 1) {
                pageType = 1;
            } else {
                pageType = 2;
            }      
            reader.skip(2);
            break;
        case 0x0B:
            totalSize = reader.readInt();
            break;
        case 0x0E: //高配页面时获得页号
            pageId = reader.readByte();
            break;
        case 0x81:
        case 0x83: 
        case 0x84://页数据   
            pageId = reader.readInt();
            break;
        case 0x82://页图片
            reader.skip(1);
            pageId = reader.readInt();
            break;

        case 0x02: {
            String value = reader.readString(tagLen);
            if (labels!=null) labels[0]=value;
            break;
        }
        case 0x03: {
        	String value = reader.readString(tagLen);
        	if (labels!=null) labels[1]=value;
            break;
        }
        case 0x04: {
        	String value = reader.readString(tagLen);
        	if (labels!=null) labels[2]=value;
            break;
        }

        case 0x05: {
        	String value = reader.readString(tagLen);
        	if (labels!=null) labels[3]=value;
            break;
        }
        case 0x06: {
        	String value = reader.readString(tagLen);
        	if (labels!=null) labels[4]=value;
            break;
        }
        case 0x07: {
        	String value = reader.readString(tagLen);
        	if (labels!=null) labels[5]=value;
            break;
        }

        case 0x08: {
        	String value = reader.readString(tagLen);
        	if (labels!=null) labels[6]=value;
            break;
        }
        case 0x09: 
        	String value = reader.readString(tagLen);
        	if (labels!=null) labels[7]=value;
            break;
        }
    }
	
	//解析文件头和各数据块，flag为false时定位到正文起始处后即返回
	private void scanPages(boolean flag){
		try {
			if(reader==null||reader.in==null)
				return;
            // The first int must equal a fixed signature; any other value closes the stream and
            // leaves the book unparsed.
            int magic = reader.readInt();
            
            if (-560292983 != magic) {
                //魔数不符时关闭流并返回
                reader.close();
                return;
            }
            boolean pageDataFinished=false;
            
            byte next = reader.readByte();
            // A byte of 35 starts a tag record: a short tag, one skipped byte, then a length byte
            // that counts the whole record, so 5 is subtracted to get the payload length.
            while (next == 35) {
                short tag = reader.readShort();
                reader.skip(1);
                int len = reader.readByte();
                applyTag(tag, len - 5);

                // Tag 0x87 ends the header loop at once, without reading any blocks.
                if (tag == (short) 0x87) {
                    break;
                }
                // Tags 10 and 0xf1 are handled like 0x84 for the blocks that follow. Tag 10
                // carries an extra int page id and 0xf1 carries sixteen extra bytes.
                if (tag==10) {
                	tag = (short) 0x84;
                	pageId=reader.readInt();
                }
        		else if (tag==0xf1) {
        			tag = (short) 0x84;
        			reader.skip(16);
        		}
        		
                // A single byte of 1 between records is skipped before the next marker is tested.
                next = reader.readByte();
                if (next == 1)
                    next = reader.readByte();
                
                // A byte of 36 starts a data block: an int id, then an int length that includes
                // the nine header bytes (marker plus two ints). This is why 9 is subtracted here
                // and from the offset when streamOffset is recorded.
                while (next == 36) {
                    int blockId = reader.readInt();
                    int blockLen = reader.readInt() - 9;
                    // For text books, the first 0x84 block whose id differs from pageId marks the
                    // body start. With flag false the scan stops right there, before that block is
                    // read.
                    if (!pageDataFinished&&tag == (short) 0x84&&pageType==1&&blockId!=pageId) {
                    	streamOffset = reader.offset - 9;
                    	if(flag==false) return;
                    	pageDataFinished=true;
                    }
                    
                    // For image books, the first block under tag 0x0E marks the body start
                    // instead, and scanning goes on so every page block is recorded.
                    if(pageType==2
                    		&&!pageDataFinished
                    		&& tag == (short) 0x0E){
                    	streamOffset = reader.offset - 9;
                    	pageDataFinished=true;
                    }
                    
        			// Image books turn non-matching 0x84 blocks into page blocks, and a 0x0f block
        			// is also handled as 0x0E, so both are counted as pages.
        			if (tag == (short) 0x84 && pageType == 2
        					&& blockId != pageId) {
        				tag = 0x0E;
        			}

                    if (tag == 0x0f&&!pageDataFinished) {
        				tag = 0x0E;
    					pageDataFinished=true;
    					streamOffset = reader.offset - 9;
    				}
        			
                    handleBlock(tag, blockId, blockLen);
                    
                    next = reader.readByte();
                    if (next == 1)
                        next = reader.readByte();
                    
                }

            }
		} catch (IOException e) {
			 // A read failure removes any saved state at getStateFilePath, so a half-parsed result
			 // is not restored later.
			 deleteFile(getStateFilePath());
             e.printStackTrace();
		}
        
        // Once any block positions exist, totalSize becomes their count, which pageCount and
        // getProgress then use for image books.
        if(positions!=null) totalSize = positions.size();
        
        
	}
	
	/**
	 * Reads one block according to the tag in effect and stores what it finds in pageData,
	 * pageOffsets, pageTexts or pageBitmap. Returns true only after a text block has been copied
	 * through the chunked path.
	 */
	private boolean handleBlock(int tag, int blockId, int blockLen)
	        throws IOException {
	    switch (tag) {
	    case 0x0E: //page data
	        checkBlockLength(blockLen);
	        if (sizes == null) {
	            sizes = new Vector();
	        }
	        if (positions == null) {
	            positions = new Vector();
	        }
	        Integer size = blockLen;
	        Long pos =  new Long(reader.offset);
	        // Sizes and positions are appended only while totalSize is still zero. Once scanPages
	        // has set it to the block count, later reads of page blocks through skipTo leave the
	        // lists unchanged.
	        if(totalSize == 0) {//为0时表示已经执行过总体计算,再调用会影响页数结果   
	            sizes.addElement(size);
	            positions.addElement(pos);  
	        }
	        // The whole block is kept in pageData even during a scan, so after scanPages it holds
	        // the last page block that was read.
	        pageData = new byte[size];
	        reader.readInto(pageData); 
	        break;

	    case 0x81: 
	        reader.skip(blockLen);
	        break;

	    case 0x83:  
	        checkBlockLength(blockLen);
	        // Each offset is a four-byte int, so a 400-byte block yields 100 offsets.
	        pageOffsets = new int[blockLen >> 2];
	        for (int i = 0; i < pageOffsets.length; i++) {
	            pageOffsets[i] = reader.readInt();
	        }
	        break;
	    case 0x84:
	        // The block whose id matches pageId holds one length-prefixed string per entry of
	        // pageOffsets, so a 0x83 block must have been read first. The length byte counts bytes
	        // and is shifted right once to get characters; a negative result reads as an empty
	        // string.
	        if (blockId == pageId){
	        	pageTexts = new String[pageOffsets.length];
	            for(int i= 0;i < pageOffsets.length;i++){
	                int tmp = reader.readByte() >> 1;//以一个字占两字节除
	                if(tmp < 0){
	                    tmp = 0;
	                }
	                StringBuffer ret = new StringBuffer(tmp);
	                
	                for (int j = 0; j < tmp; j++) {
	                    char c = reader.readChar();
	                    ret.append(c);
	                }
	                pageTexts[i] = ret.toString();
	            }
	        } else if(pageType != 2) {
	            // Other text blocks are copied in 512-byte chunks. For example, a 1200-byte block
	            // reads 512, then 512, then 176; a short read stops the copy with whatever has
	            // arrived.
	            byte[] buf = new byte[512];
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            int len;
	            if (blockLen > buf.length) {
	              len = buf.length;
	              while (blockLen > len) {
	                int elen = reader.readInto(buf, len);
	                
	                if (elen != len) {
	                  baos.write(buf, 0, elen);
	                  blockLen = 0;
	                  break;
	                }    
	                baos.write(buf, 0, len);
	                blockLen -= len;
	              }

	              len = reader.readInto(buf, blockLen);
	              baos.write(buf, 0, len);
	            }
	            else {
	              len = reader.readInto(buf, blockLen);
	              baos.write(buf, 0, len);
	            }
	            baos.flush();
	            pageData = baos.toByteArray();
	            baos.close();
	            
	          return true;
	        }
	        break;

	    case 0x82://页图片
	    	// Only the first image block is decoded; later ones are skipped, so pageBitmap keeps
	    	// the first image until prepare or release recycles it.
	    	if (pageBitmap == null) {
		        checkBlockLength(blockLen);
		        byte[] buffer = new byte[blockLen];
		        reader.readInto(buffer);
		        
		        int w = ViewState.pageWidth;
		        int h = ViewState.pageHeight;
		        // Width and height are swapped when needed so that w is the shorter side, which
		        // sizes the image for portrait whatever the screen orientation.
		        if (w > h) {
		            w ^= h;
		            h ^= w;
		            w ^= h;
		        }
		        
		        Options options = new Options();
		        options.inJustDecodeBounds = false;	      
		        options.inSampleSize = computeSampleSize(buffer, w, h);	
		        pageBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
	    	} else {
	    		reader.skip(blockLen);
	    	}
	    	
	    	break;
	    
	    }
	    return false;
	 }
	
	//块长度不能为负，也不能超过文件本身的长度
	private void checkBlockLength(int blockLen) throws IOException {
	    // Rejects a length before any array of that size is allocated, using the file length as
	    // the upper bound.
	    if (blockLen < 0 || blockLen > new File(path2).length()) {
	        throw new IOException("Invalid block length: " + blockLen);
	    }
	}
	
	/**
	 * Maps a byte offset to {block number from 1, block index from 0, character column inside the
	 * block, index into pageOffsets}, or returns null when no offsets are loaded. For offset
	 * 70000: 70000 / 32768 = 2, so the block number is 3, the index is 2, and the column is (70000
	 * - 65536) / 2 = 2232.
	 */
	private int[] locateBlock(long offset) {
	    int[] ret = null;
	    if (pageOffsets != null) {
	        ret = new int[4];
	        int i = 0;
	        for (; i < pageOffsets.length; i++) {
	            if (i == pageOffsets.length-1) {
	                ret[3]=--i; 
	                break;
	              
	            } else if (offset < pageOffsets[i]) {
	                ret[3]=--i;
	                break;                  
	            }
	            else if(offset > pageOffsets[pageOffsets.length -1]){
	            	ret[3]=pageOffsets.length -1;
	            	
	            }
	        }
	        ret[0] = (int)(offset / blockSize + 1);
	        ret[1] = (int)(offset / blockSize);
	        long low = offset % blockSize;
	        ret[2] = (int)(low / 2);
	    }
	    return ret;
	}
	
	/**
	 * A failed delete is printed and otherwise ignored.
	 */
	private static void deleteFile(String filePath) { 
	    File file = new File(filePath);
	    if (file.exists() && file.isFile()) {
	        try {
	            file.delete();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	//页跳转函数，到目标页之前的页数据都被忽略，不处理。到达目标页后即使不处理page数据，也把目标页读到pageData中；
	//目标页再往后的数据块不再处理，直接返回
    private void skipTo(int page) {
        // Treats page as the number of blocks to move forward from the current position. Each
        // block marker decrements it, skipped blocks are passed over by their length, and the
        // block where it reaches zero or below is read through handleBlock (as 0x84 for text
        // books, 0x0E for image books). Tag records met on the way are applied; tag 0x81, or a
        // byte that is neither marker, ends the walk without reading.
        if (reader != null && reader.in != null) {
            try {
                byte type;
                int t;
                // With seekPending clear, the next byte is read as the marker; otherwise a block
                // marker is assumed to be already consumed.
                if (!seekPending) {
                    type = reader.readByte();
                    t = 0;
                } else {
                    t = savedOffset;
                    type = 0x24;
                }
                boolean done = false;
                do {
                    if (type != 35) {
                        if (type == 36) {
                            for (; type == 36; type = reader.readByte()) {
                                --page;
                                if (!seekPending) {
                                    t = reader.readInt();
                                } else {
                                    seekPending = false;
                                }

                                int blockLen = reader.readInt() - 9;

                                if (page <= 0) {
                                    if (pageType == 1) {
                                        handleBlock(0x84, t, blockLen);
                                    } else {
                                        handleBlock(0x0E, t, blockLen);
                                    }
                                    done = true;
                                    break;
                                }
                                reader.skip(blockLen);
                            }
                            continue;
                        }
                        return;
                    }
                    for (; type == 35; type = reader.readByte()) {
                        short tag = reader.readShort();
                        if (tag == (short) 0x81) {
                            return;
                        }

                        reader.skip(1);
                        int len = reader.readByte();

                        applyTag(tag, len - 5);

                        if (tag == (short) 0x87) {
                            break;
                        }

                        if (tag == 10) {
                            pageId = reader.readInt();
                        }
                        else if (tag == 0xf1) {
                            reader.skip(16);
                        }
                    }
                } while (!done);
            } catch (IOException e) {
                deleteFile(getStateFilePath());
                e.printStackTrace();
            }
        }
    }
    
    //生成图片页面的描述
    private Token buildPage(int param, int flag) {
    	// Builds a token for image page param by moving the reader there and decoding only the
    	// image bounds, so pageData stays set for drawPage. From currentPage 2, a request for page
    	// 5 skips 3 blocks, while a request for page 2 or lower resets and skips from the start.
    	// Returns null if no block was read.
    	synchronized(this) {
	        try {
	            int distance;
	            if (currentPage >= param) {
	                reset();
	            }
	            distance = param-currentPage;
	            // After a reset currentPage is -1, so the target itself is the number of blocks to
	            // skip, not target + 1.
	            skipTo(currentPage==-1?param:distance);
	
	            if (pageData != null) {
	                currentPage = param;
	
	                Options options = new Options();
	                options.inJustDecodeBounds = true;
	                BitmapFactory.decodeByteArray(pageData, 0, pageData.length, options);
	                
	                // The token carries kind 4 and a Span holding the image's pixel width and
	                // height.
	                return new Token(id, param, flag, 4, new Span(options.outWidth, options.outHeight, null));
	            }
	        } catch (Exception e) {
	        	deleteFile(getStateFilePath());
	              e.printStackTrace();
	        }
	        return null;
	    }
    }
    
    //重新打开文件流并跳到正文起始位置
    private synchronized void reset() {
    	// The file is reopened because the stream is only read forwards. offset is zeroed before
    	// skipping so that reader.offset again matches the file positions recorded by scanPages.
    	try {
    		if (this.reader.in != null) this.reader.in.close();
    		this.reader.in = new FileInputStream(new File(path2));
    		this.reader.offset = 0;
    		this.reader.skip(streamOffset);
    		this.currentPage = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    
    private int pageCount() {
        // Image books count recorded blocks; text books round totalSize up to whole 32768-byte
        // blocks, so 70000 bytes gives 3 pages.
        if (pageType==2) {
            return positions!=null ? positions.size() : 0;
        } 
        else {        
            if (totalSize%blockSize == 0)
                return (int) (totalSize / blockSize);
            else
                return (int) (totalSize / blockSize + 1);
        }
    }
    
    
    //生成bitmap
    public final Bitmap drawPage(Span page, int id2, int pageIndex) {
    	// Positions the reader the same way as buildPage, decodes the image scaled to the page,
    	// then clears pageData. A second draw of the same page therefore resets and rereads it.
    	Bitmap bmp = null;
    	synchronized(this) {
	        
	        try {
	            int distance ;
	            if (this.currentPage >= pageIndex) {
	                this.reset();
	            }
	            distance = pageIndex - this.currentPage;
	            this.skipTo(this.currentPage==-1?pageIndex:distance);
	
	            if (this.pageData != null) {
	                this.currentPage = pageIndex;
	                int w=ViewState.pageWidth, h=ViewState.pageHeight;
	                
	                if (w > h) {
	                    w = w^h;
	                    h = w^h;
	                    w = w^h;
	                }
	                
	                Options options = new Options();
	                options.inJustDecodeBounds = false;
	                int ss = computeSampleSize(pageData, w, h);
	                options.inSampleSize = ss;
	                bmp = BitmapFactory.decodeByteArray(pageData, 0, pageData.length, options);
	                
	                this.pageData = null;
	            }
	        } catch (Exception e) {
	        	deleteFile(getStateFilePath());
	              e.printStackTrace();
	        }
	        return bmp;
    	}
    }
    
	/**
	 * Reads only the image bounds and returns the larger of the integer width and height ratios,
	 * at least 1. A 2000 x 3000 image drawn into 720 x 1280 gives max(2, 2) = 2, and an image
	 * smaller than the page gives 1.
	 */
	private static int computeSampleSize(byte[] buffer, int w, int h) {
	    int ratio = 1;
	    if (null != buffer) {
	        Options options = new Options();
	        options.inJustDecodeBounds = true;   
	        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
	        
	        if (options.outWidth > 0 && options.outHeight > 0) {
	            ratio = Math.max(options.outWidth/w, options.outHeight/h);
	            if (ratio <= 0) ratio = 1;
	        }
	    }
	    
	    return ratio; 
	}

	/**
	 * For text books, turns ratio into a byte offset within totalSize, then into a block number
	 * and column. It stores the column in pendingOffset and loads that block from the start: 70000
	 * bytes at 0.5 gives offset 35000, block 2, column 1116. At ratio 1.0 the column is pulled
	 * back 10 characters. Image books pass totalSize * ratio on as the page number.
	 */
	public final Token getPageByRatio(float ratio) {
		if (this.pageType != 2){
		     int[] tmp = new int[4];
		     
		     int offset =  (int)(this.totalSize * ratio);
		     if (offset > this.pageOffsets[this.pageOffsets.length -1]) {
		          tmp[3]=this.pageOffsets.length -1; 
		     }
		      for (int i = 0; i < this.pageOffsets.length; i++) {
		        if (offset < this.pageOffsets[i]) {
		          tmp[3]=--i;
		          break;
		        }
		      }

		      tmp[0] = (int)(offset / blockSize + 1);
		      tmp[1] = (int)(offset / blockSize);
		      tmp[2] = (int)((offset % blockSize) / 2);
		      if((float)1.0 == ratio){
		          tmp[2] -= 10;
		      }
		      pendingOffset = tmp[2];
		      this.reset();
		      return this.getChapterPage(-1, tmp[0]); 
		    }

		    return this.getChapterPage(0, (int)(this.totalSize*ratio));
		}

	public final Token getPageByOffset(int offset2, int offset) {
	    Token ret = null;
	    int[] data;
	    if (this.pageType != 2) {
	      // The character offset is doubled into a byte offset before its block is located.
	      // seekPending is cleared so that skipTo reads markers normally after the reset.
	      data = this.locateBlock(offset * 2);
	      if (data != null){
	          this.reset();        
	          this.seekPending = false; 
	          ret = this.getChapterPage(-1, data[0]);
	          if (ret != null) ret.columnIndex = data[2];          
	     }
	    }
	    return ret;
	  }

	/**
	 * Pages are numbered from 1. The next page is loaded only while the current one is below
	 * pageCount; otherwise the result is null.
	 */
	public final Token getNextPage(Token mark) {
		Token ret = null;
	    if (mark != null) {
	      int pageId = mark.getIndex();
	      
	      if (this.pageType == 2){
	            pageId = mark.getChapterIndex();
	      }
	      if (pageId < this.pageCount()) {
	    	  
	        ret = this.getChapterPage(0, ++pageId);
	      }
	    }
	    return ret;
	}
	/**
	 * Recycles the cached image so that the next scan decodes it again.
	 */
	public final void prepare() {
		if(pageBitmap != null && !pageBitmap.isRecycled()) {
			pageBitmap.recycle();
    		pageBitmap = null;
		}
	}

	
	/**
	 * For image books, sorts out the two arguments and hands them to buildPage: both zero means
	 * page 1, and a nonzero offset with a zero chapterIndex means offset is the page. For text
	 * books, a positive offset picks the pageOffsets entry to jump to; otherwise chapterIndex is
	 * the block number. The block is then inflated, trimmed, converted and returned as a text
	 * token.
	 */
	public final Token getChapterPage(int offset, int chapterIndex) {
		Token ret = null;

		if (this.pageType == 2){
		      if ((offset == 0) && (chapterIndex == 0)){
		        chapterIndex = 1;
		      }

		      if ((offset != 0) && (chapterIndex == 0))
		        ret = this.buildPage(offset, chapterIndex);
		      else{
		        ret = this.buildPage(chapterIndex, offset);
		      }
		}else{
	    // A text book with no known length yields no page.
	    if (this.totalSize == 0){
	      return null;
	    }
	    
	    int[] tmp = null;
	    if (chapterIndex == 0) chapterIndex = 1;
	    int columnIndex = 0;
	    if (offset>0) {
	      //加载指定章节
	      tmp = this.locateBlock(this.pageOffsets[offset]);
	      
	      if (tmp != null) {
	        columnIndex = tmp[2];
	        chapterIndex = tmp[0];
	        this.reset();
	      }else {
	        return null;
	      }
	      
	    }
	    // Same positioning rule as buildPage: going back, or to the same block, resets first.
	    if (this.currentPage >= chapterIndex) {
	      this.reset();
	    }
	    int distance = chapterIndex - this.currentPage;
	    this.skipTo(this.currentPage == -1 ? chapterIndex : distance);
	    
	    this.currentPage = chapterIndex;
	    // Text blocks are stored compressed; a null result from inflating gives no page.
	    byte[] data = InflateUtil.inflate(this.pageData);
	    if (data == null) {
	      return null;
	    }

	    boolean action = false;

	    // Rewrites every byte pair 41, 32 into 10, 0 before the text is decoded.
	    for (int j = 0; j < data.length; j++) {
	      if (action) {
	        if (data[j] == 32) {
	          data[(j - 1)] = 10;
	          data[j] = 0;
	        }
	        action = false;
	      }
	      if (data[j] == 41){
	        action = true;
	      }
	    }
	      
	    this.pageData = null;

	    byte[] bs = (byte[])null;
	    //最后一页
	    if ((chapterIndex - 1) * blockSize + data.length > this.totalSize) {
	      bs = new byte[(int)(this.totalSize - (chapterIndex - 1) * blockSize)];
	      System.arraycopy(data, 0, bs, 0, bs.length);
	    }
	    else {
	      bs = data;
	    }
	    // The byte count is rounded down to an even number before decoding, so an odd trailing
	    // byte (such as a 4465th) is dropped.
	    if (bs != null) {
	      //将两字节的UTF-16LE字符转换为UTF-8编码
	      byte[] buf = new String(bs, 0, bs.length / 2 * 2, Charset.forName("UTF-16LE")).getBytes(Charset.forName("UTF-8"));
	      
	      bs = buf;
	    }

	    String ret2 = null;

	    try
	    {
	      ret2 = new String(bs, "UTF-8");
	    } catch (Exception e) {
	      deleteFile(getStateFilePath());
	      return null;
	    }

	    // The token's third field is the block number. lineIndex is the character offset of the
	    // block start; block 3, for example, starts at character 32768.
	    ret = new Token(this.id, -1, this.currentPage, 1, ret2);

	    ret.lineIndex = ((chapterIndex - 1) * blockSize / 2);
	    if (offset > 0){
	      ret.columnIndex = columnIndex;
	    }

	    // A column set by getPageByRatio overrides the one from the chapter jump and is used once
	    // only.
	    if (this.pendingOffset != -1) {
	      ret.columnIndex = this.pendingOffset;
	      this.pendingOffset = -1;
	    }
		}
	    return ret;
	}
	
	
	/**
	 * Mirrors getNextPage: page 1 has no previous page.
	 */
	public final Token getPrevPage(Token mark) {
	    Token ret = null;

	    if (mark != null) {
	      int pageId = mark.getIndex();
	      
	      if (this.pageType == 2){
	            pageId = mark.getChapterIndex();
	      }
	      
	      if (pageId > 1) {
	        ret = this.getChapterPage(0, --pageId);
	      }
	    }
	    return ret;
	  }
	

	/**
	 * labels is allocated before scanning so applyTag can fill it. The scan stops at the body
	 * start, and reset then puts the reader there for the first page request.
	 */
	public final boolean load() {
		this.labels = new String[9];
	    this.scanPages(false);
	    this.reset();
	    return true;
	  }

	/**
	 * Image books report count divided by the page count. Text books divide the character position
	 * page by the text length in characters, capped at 1: position 17500 in a 70000-byte text
	 * gives 0.5.
	 */
	public final float getProgress(int count, int page) {
	     if (this.pageType == 2){
	          if (this.totalSize != 0)
	            return count / (float)this.totalSize; 
	        }
	        else if ((this.totalSize != 0) && (this.pageType==1)) {
	          return Math.min(1.0f, page / (float)(this.totalSize >> 1));
	        }
	        return 0.0f;
	      }

	/**
	 * Returns the index k of the pageOffsets range that holds the target, -1 if no range matches,
	 * or the last index when the target lies beyond the final offset. Text books double the
	 * character target into bytes and allow a one-byte margin at each end.
	 */
	public final int loadChapterData(int target) {
	    int i = 0;
	    int j = 0;

	    if (this.pageType == 2){
	          i = 0;
	          j = 0;
	        }
	        else{
	          i = 1;
	          j = target << 1;
	        }

	        if ((this.pageOffsets != null) && (this.pageOffsets.length != 0)) {
	          int len = this.pageOffsets.length;
	          if ((j + i <= this.pageOffsets[(len - 1)]))
	          {
	            for (int k = 0; k < len - 1; k++)
	            {
	              if ((j  + i > this.pageOffsets[k]) && (j <= this.pageOffsets[(k + 1)] - i)) {
	                return k;
	              }

	            }
	            return -1;
	          }
	          return len - 1;
	        }
	        return -1;
	  }

	/**
	 * Stores the parsed header and index fields so that restore can skip scanPages on a later
	 * open.
	 */
	public final void saveState() {
		SavedState state = new SavedState(this.pageType, this.labels, 
				this.totalSize, this.streamOffset, 
				this.pageTexts, this.positions, this.pageOffsets); 	
		ObjectStore.writeFile(getStateFilePath(), state);
	}

	/**
	 * The last page is the one whose number equals pageCount, read from the chapter index for
	 * image books.
	 */
	public final boolean isAtEnd(Token mark) {
	    boolean flag = false; 
	    
	    if (mark != null) {
	      if (this.pageType == 2){
	            flag = mark.getChapterIndex() == this.pageCount();
	          }
	          else
	          {
	            flag = mark.getIndex() == this.pageCount();
	          }
	    }

	    return flag;
	  }

	/**
	 * Accepts the saved state only when it holds a non-empty labels array, then copies the fields
	 * back and resets the reader to streamOffset.
	 */
	public final boolean restore() {
		Object data = ObjectStore.readFile(getStateFilePath());
		
		if (data == null) {
			File file = new File(getStateFilePath());
		    if (file.exists()){
				file.isFile();
		    }
		    return false;
		}
		if (data instanceof SavedState) {
			SavedState state = (SavedState) data;
			if (state.labels != null && state.labels.length > 0) {
				pageType = state.pageType;
				labels = state.labels;
				totalSize = state.totalSize;
				streamOffset = state.streamOffset;
				
				pageTexts = state.pageTexts;
				positions = state.positions;
				pageOffsets = state.pageOffsets;
				reset();
				return true;
			}
		}

		return false;
	}

	/**
	 * The first page is number 1, read from the chapter index for image books.
	 */
	public final boolean isAtStart(Token mark) {
		boolean flag = false; 
	    
	    if (mark != null) {
	      if (this.pageType == 2){
	            flag = mark.getChapterIndex() == 1;
	          }
	          else
	          {
	            flag = mark.getIndex() == 1;
	          }
	    }

	    return flag;
	  }

	/**
	 * Finds the pageOffsets range that contains a position and returns its pageTexts entry. Text
	 * books turn pageId into a byte position with a one-byte margin; image books use offset as is
	 * and append "(range number/distance into range)". With offsets {0, 100, 300} and offset 150,
	 * the result is pageTexts[1] plus "(2/50)". Beyond the last offset the last entry is used;
	 * with no offsets, labels[0] is returned.
	 */
	public final String textAt(int offset, int pageId) {
		String ret = null;
	    int base = 1; 
	    int limit = offset; 
	    
	    if (this.pageType != 2){
	          base = 1;
	          limit = pageId << 1;
	    }
	    else{
	          base = 0;
	    }
	    
	    if ((this.pageOffsets != null) && (this.pageOffsets.length != 0)){
	          int len = this.pageOffsets.length;          
	          if (limit + base <= this.pageOffsets[(len - 1)])
	          {
	            for (int i = 0; i < len - 1; i++)
	            {
	              if (limit + base > this.pageOffsets[i] 
	                      && limit <= this.pageOffsets[(i + 1)] - base) {
	                ret = this.pageTexts[i];
	                
	                if (this.pageType == 2){
	                	ret += "(" + (i + 1) + "/" + (limit - this.pageOffsets[i]) + ")";
	                }
	                
	                return ret;
	              } 
	            }
	            
	            return null;
	          }
	          
	          ret = this.pageTexts[(len - 1)];
	          if (this.pageType == 2){
	        	  ret += "(" + len + "/" + (limit - this.pageOffsets[(len - 1)]) + ")";
	          }
	          
	 }else if (this.labels != null){
	          ret = this.labels[0];

	          if (this.pageType == 2){
	              ret += "(1/" + limit + ")";
	            }
	 }

	    return ret;
	  }

	/**
	 * Same page-count test as isAtEnd, but always on getIndex.
	 */
	public final boolean isEndPage(Token p) {
		 return p.getIndex() == this.pageCount();
	}

	/**
	 * Pairs each pageTexts entry with its offset halved from bytes to characters; returns null
	 * when there are no entries.
	 */
	public final PageState close() {
		PageState ret = null;

	    if ((this.pageTexts != null) && (this.pageTexts.length > 0)) {
	      ret = new PageState();

	      for (int i = 0; i < this.pageTexts.length; i++) {
	        ret.lines.add(this.pageTexts[i]);
	        ret.pages.add(new Integer(pageOffsets[i] >> 1));
	      }
	    }

	    return ret;
	}

	  /**
	   * After this the reader is null, so skipTo reads nothing. currentPage -1 makes the next
	   * positioning count from the start.
	   */
	  public final void release() {
	    try
	    {
	    	if(reader != null) {
	    		reader.close();
	    		reader = null;
	    	}
	    }
	    
	    catch (Exception e)
	    {  e.printStackTrace();
	    }

	    if (this.pageBitmap != null && !this.pageBitmap.isRecycled()) {
	      this.pageBitmap.recycle();
	      this.pageBitmap = null;
	    }

	    this.currentPage = -1;
	  }

	  /**
	   * Returns the already decoded image if there is one. Otherwise it runs a full scan so that
	   * handleBlock decodes the first image block, and registers that image with CoverCache under
	   * this book's id.
	   */
	  public final Bitmap getCover() {
	    Bitmap ret = null;

	    if (this.pageBitmap != null){
	      ret = this.pageBitmap;
	    } else {
	      int w = ViewState.pageWidth, h = ViewState.pageHeight;
	      this.scanPages(true);
	      if (this.pageBitmap != null) {
	        CoverCache.getInstance().init(this.id, this.pageBitmap);
	        ret = this.pageBitmap;
	      } else {
	        ret = null;
	      }
	    }

	    return ret;
	  }
}
